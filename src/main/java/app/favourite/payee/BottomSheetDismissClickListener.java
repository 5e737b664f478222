/*
 * Closes the bottom sheet it was built with when its view is tapped.
 */
package app.favourite.payee;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetDismissClickListener implements View.OnClickListener {
    /**
     * The only state kept is the sheet, so each instance dismisses just that one sheet.
     */
    public final BottomSheetDialog bottomSheet;
    public BottomSheetDismissClickListener(FundTransferFragment fragment, BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }
    @Override
    public void onClick(View v) {
        this.bottomSheet.dismiss();
    }
}
