/*
 * Handles taps on a row's action label by reading the text onBindViewHolder last wrote there. That
 * text picks the action: cancel the MMID, or start the Aadhaar or PAN link or update flow with the
 * row's value.
 */
package app.account.adapter;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.account.model.AccDetails;

import account.pan.ui.AccountDetailsFragment;

public class LinkUpdateClickListener implements View.OnClickListener {
    public final AccountDetailsAdapter adapter;
    public final AccDetails details;
    public final AccountDetailsAdapter.AccountViewHolder holder;

    public LinkUpdateClickListener(AccountDetailsAdapter adapter, AccDetails details, AccountDetailsAdapter.AccountViewHolder holder) {
        this.adapter = adapter;
        this.details = details;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        String title = details.title;
        // Labels are compared against localized strings, so a label changed in the bind step
        // changes which branch runs here.
        if (holder.actionView.getText().equals(adapter.context.getString(R.string.str_cancel))) {
            ((AccountDetailsFragment) adapter.host).requestMmidAction("CANCEL");
        } else if (holder.actionView.getText().equals(adapter.context.getString(R.string.str_link_aadhaar))) {
            AccountDetailsAdapter.launchAadhaarPanFlow(adapter, "Link Aadhaar", details.value);
        } else if (holder.actionView.getText().equals(adapter.context.getString(R.string.str_link_pan))) {
            AccountDetailsAdapter.launchAadhaarPanFlow(adapter, "Link PAN", details.value);
        } else if (holder.actionView.getText().equals(adapter.context.getString(R.string.str_update))) {
            // Aadhaar and PAN rows share the update label, so the title picks the flow; a title
            // matching neither does nothing.
            if (title.equalsIgnoreCase(adapter.context.getString(R.string.str_aadhaar_number))) {
                AccountDetailsAdapter.launchAadhaarPanFlow(adapter, "Update Aadhaar", details.value);
            } else if (title.equalsIgnoreCase(adapter.context.getString(R.string.str_pan_number))) {
                AccountDetailsAdapter.launchAadhaarPanFlow(adapter, "Update PAN", details.value);
            }
        }
    }
}
