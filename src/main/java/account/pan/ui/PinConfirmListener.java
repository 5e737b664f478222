package account.pan.ui;

import android.text.TextUtils;
import android.view.View;

import com.misanor.kdcc.R;

import app.util.AppUtils;

//Listener for "OK" button of tpin validation dialog.
public class PinConfirmListener implements View.OnClickListener {
    public final AccountDetailsFragment fragment;

    //Constructor, accepts only fragment
    public PinConfirmListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    //Executes on click
    @Override
    public void onClick(View v) {
        //dismiss the dialog and check the tpin is empty or invalid
        fragment.dialog.dismiss();
        fragment.tpin = fragment.tpinInput.getText().toString();
        if (TextUtils.isEmpty(fragment.tpin)) {
            //Display message if entered tpin is empty
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_empty_mtpin));
        } else if (fragment.tpin.length() < 4) {
            //Display message if entered tpin is less than 4 characters(Invalid)
            AppUtils.showToast(fragment.getActivity(), fragment.getString(R.string.str_valid_mtpin));
        } else {
            //request tpin validation
            AccountDetailsFragment.requestTpinValidation(fragment, fragment.tpin);
        }
    }
}
