package app.favourite.payee;

import android.view.View;

import d.d.a.b.o.a_2;

/**
 * Closes the given bottom sheet; the fragment argument is not used.
 */
public class BottomSheetDismissClickListener implements View.OnClickListener {
    public final a_2 bottomSheet;
    public BottomSheetDismissClickListener(FundTransferFragment fragment, a_2 bottomSheet) {
        this.bottomSheet = bottomSheet;
    }
    @Override
    public void onClick(View v) {
        this.bottomSheet.dismiss();
    }
}
