/*
 * Closes the bottom sheet it was constructed with whenever the attached view is clicked, and
 * changes no other state at all.
 */
package app.deposit.fixed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissClickListenerB0 implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public DismissClickListenerB0(OpenRecurringDepositFragment fragment, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
