package account.pan.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.misanor.kdcc.R;

import app.util.AppUtils;

//Listener class for the mTPIN text box of the tpin validation dialog
//it listens for the enter button click of the keypad.
public class PinSubmitListener implements TextView.OnEditorActionListener {

    public final AccountDetailsFragment fragment;
    //Constructor, accepts only the fragment

    public PinSubmitListener(AccountDetailsFragment fragment) {
        this.fragment = fragment;
    }

    //Runs after an action is performed,
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //Action Id 6 and keycode ENTER signifies that the enter button has been pressed.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || (actionId == EditorInfo.IME_ACTION_DONE)) {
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
        // Returning false lets the editor continue its default handling of the action.
        return false;
    }
}
