package app.debitcard.channel;

import android.view.View;

/**
 * Dismisses the given bottom sheet; the host argument is not kept.
 */
public class BottomSheetDismissListener implements View.OnClickListener {
    public final d.d.a.b.o.a_2 bottomSheet;

    public BottomSheetDismissListener(SetLimitFragment host, d.d.a.b.o.a_2 bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        this.bottomSheet.dismiss();
    }
}
