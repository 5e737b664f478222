package account.pan.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

//Listener class for the "OK" button of the premature closure confirmation dialog
public class ConfirmCloseListener implements View.OnClickListener {
    public final AccountDetailsFragment fragment;
    public final BottomSheetDialog dialog;

    //Constructor, accepts the fragment and dialog
    public ConfirmCloseListener(AccountDetailsFragment fragment, BottomSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    //Executes on click
    @Override
    public void onClick(View v) {
        //dismiss the dialog
        dialog.dismiss();
        //request for pre close
        AccountDetailsFragment.requestPreCloseTd(fragment);
    }
}
