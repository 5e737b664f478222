package account.pan.ui;

import android.view.View;

//Listener for "close" button of tpin validation dialog.
public class PinCloseListener implements View.OnClickListener {
    public final AccountDetailsFragment fragment;

    //Constructor, accepts only fragment
    public PinCloseListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    //Executes on click
    @Override
    public void onClick(View v) {
        //dismiss the dialog
        fragment.dialog.dismiss();
    }
}
