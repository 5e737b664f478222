package app.trackrequest.ui;

import android.view.View;

import shared.dialog.BaseDialog;

/**
 * Closes the given bottom sheet when clicked. The owner argument is not stored.
 */
public class DismissSheetListener implements View.OnClickListener {
    public final BaseDialog bottomSheet;

    public DismissSheetListener(BlockUnblockCardFragment owner, BaseDialog bottomSheet) {
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onClick(View v) {
        bottomSheet.dismiss();
    }
}
