/*
 * Shows the soft keyboard when the registration fragment's customer id input gains focus and hides
 * it when that input loses focus; other views are ignored.
 */
package app.debitcard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CustomerFieldFocusListener implements View.OnFocusChangeListener {

    public final DebitCardRegistrationFragment fragment;

    public CustomerFieldFocusListener(DebitCardRegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Reference comparison against customerIdInput, so the same listener instance can be
        // attached to several views but acts only for this one.
        if (v == fragment.customerIdInput) {
            if (hasFocus) {
                ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.customerIdInput, InputMethodManager.SHOW_FORCED);
            } else {
                ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fragment.customerIdInput.getWindowToken(), 0);
            }
        }
    }
}
