package account.pan.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Close button listener for a bottom sheet: re-enables the closure button and dismisses the sheet.
 */
public class CloseDialogListener implements View.OnClickListener {
    public final AccountDetailsFragment fragment;
    public final BottomSheetDialog alert;

    public CloseDialogListener(AccountDetailsFragment fragment, BottomSheetDialog alert) {
        //Constructor, accepts the fragment and dialog
        this.fragment = fragment;
        this.alert = alert;
    }

    //Executes on click
    @Override
    public void onClick(View v) {
        //enable the main button and dismiss the dialog
        fragment.tdClosureText.setEnabled(true);
        alert.dismiss();
    }
}
