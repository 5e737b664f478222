package com.misanor.kdcc.account;

import android.view.View;

import com.misanor.kdcc.R;

import testing.AppDriver;

/** The user's steps shared by the account tests. */
final class AccountSteps {

    private AccountSteps() {
    }

    /** Logs in as the customer of the mobile and opens the account from its tab of the accounts list. */
    static AccountInfoActivity open(AppDriver phone, String mobile, String pin, String tab, String account) {
        // Registers the phone for the mobile first; login needs a registered phone.
        phone.registered(mobile).login(pin);
        phone.click(R.id.tvViewAccounts);
        phone.next(AllAcountsActivity.class);
        phone.clickText(tab);
        phone.clickText(account);
        return phone.next(AccountInfoActivity.class);
    }

    /** Taps the view with this id in the details row whose label is the text. */
    static void tapInRow(AppDriver phone, String label, int id) {
        // waitForText returns the label's view. The climb goes up until a parent contains the id.
        // For a label with no such row it runs past the top of the hierarchy and ends in an error.
        View row = phone.waitForText(label);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        phone.tap(row.findViewById(id));
    }
}
