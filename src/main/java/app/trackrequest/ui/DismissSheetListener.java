/*
 * Click listener that dismisses the Material bottom sheet dialog passed to its constructor
 * whenever the view it is attached to is clicked.
 */
package app.trackrequest.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissSheetListener implements View.OnClickListener {
    public final BottomSheetDialog bottomSheet;

    public DismissSheetListener(BlockUnblockCardFragment owner, BottomSheetDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View v) {
        bottomSheet.dismiss();
    }
}
