/*
 * Shows the soft keyboard when the registration fragment's token number input gains focus and
 * hides it when that input loses focus; focus changes on any other view are ignored.
 */
package app.debitcard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BranchTokenFocusListener implements View.OnFocusChangeListener {

    public final DebitCardRegistrationFragment fragment;

    public BranchTokenFocusListener(DebitCardRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus){
        // Reference comparison, so the listener acts only when attached to the very view held in
        // tokenNumberInput, even if it is shared with other fields.
        if(v == fragment.tokenNumberInput){
            if(hasFocus) {
                ((InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.tokenNumberInput, InputMethodManager.SHOW_FORCED);
            } else{
                ((InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fragment.tokenNumberInput.getWindowToken(),0);
            }
        }
    }
}
