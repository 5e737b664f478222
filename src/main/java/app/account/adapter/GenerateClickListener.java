/*
 * Forwards a tap on the MMID generate button to the host fragment as a "GENERATE" request, so host
 * must be an AccountDetailsFragment.
 */
package app.account.adapter;

import android.view.View;

import account.pan.ui.AccountDetailsFragment;

public class GenerateClickListener implements View.OnClickListener {
    public final AccountDetailsAdapter adapter;

    public GenerateClickListener(AccountDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ((AccountDetailsFragment) adapter.host).requestMmidAction("GENERATE");
    }
}
