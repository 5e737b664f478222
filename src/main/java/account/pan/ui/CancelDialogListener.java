package account.pan.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

//Listener class for the "close" button of the premature closure confirmation dialog
public class CancelDialogListener implements View.OnClickListener {
    public final AccountDetailsFragment fragment;
    public final BottomSheetDialog alert;

    //Constructor, accepts the fragment and dialog
    public CancelDialogListener(AccountDetailsFragment fragment, BottomSheetDialog alert) {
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
