/*
 * Flips the mask flag of an Aadhaar or PAN row in place and asks the adapter to redraw that row.
 */
package app.account.adapter;

import android.view.View;

import com.misanor.kdcc.R;
import com.misanor.kdcc.account.model.AccDetails;

public class ToggleMaskClickListener implements View.OnClickListener {
    public final AccountDetailsAdapter adapter;
    public final AccDetails details;
    public final int position;

    public ToggleMaskClickListener(AccountDetailsAdapter adapter, AccDetails details, int position) {
        this.adapter = adapter;
        this.details = details;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String title = details.title;
        if (title.equalsIgnoreCase(adapter.context.getString(R.string.str_aadhaar_number))) {
            // For example, isPrimary false becomes true, and the rebind then shows the full number
            // with the hide-eye icon; rows with other titles are ignored.
            details.isPrimary = !details.isPrimary;
            adapter.notifyItemChanged(position);
        } else if (title.equalsIgnoreCase(adapter.context.getString(R.string.str_pan_number))) {
            details.isSecondary = !details.isSecondary;
            adapter.notifyItemChanged(position);
        }
    }
}
