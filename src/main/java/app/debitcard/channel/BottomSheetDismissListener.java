/*
 * Click listener that dismisses the bottom sheet given at construction; the fragment argument is
 * not stored, so only the sheet is kept.
 */
package app.debitcard.channel;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetDismissListener implements View.OnClickListener {
    public final BottomSheetDialog bottomSheet;

    public BottomSheetDismissListener(SetLimitFragment host, BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View view) {
        this.bottomSheet.dismiss();
    }
}
