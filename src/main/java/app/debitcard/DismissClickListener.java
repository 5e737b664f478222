/*
 * Click handler that just dismisses the bottom sheet it was given; the fragment argument is not
 * stored.
 */
package app.debitcard;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class DismissClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public DismissClickListener(LoginFragment fragment, BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
