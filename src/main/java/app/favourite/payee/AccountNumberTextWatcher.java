package app.favourite.payee;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Forgets the account holder name and account type looked up for the own-bank account number as
 * soon as that number is edited, so that they are looked up again for the new number.
 */
public class AccountNumberTextWatcher implements TextWatcher {
    public final AddPayeeFragment fragment;

    public AccountNumberTextWatcher(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, typed or set by code. Only own-bank payees have a looked-up
        // name and type.
        if (!fragment.isOwnBankPayee) {
            return;
        }
        // A name filled in by the lookup is locked; it no longer belongs to the edited number.
        if (!fragment.ownBankPayeeNameInput.isEnabled()) {
            // The text is emptied before the field is enabled again.
            fragment.ownBankPayeeNameInput.setText("");
            fragment.ownBankPayeeNameInput.setEnabled(true);
        }
        // null means no type is held for the current number.
        fragment.accountTypeFromService = null;
        fragment.ownBankAccountTypeView.setText("");
    }
}
