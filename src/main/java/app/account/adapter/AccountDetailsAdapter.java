/*
 * Binds a list of label/value account detail rows into RecyclerView cells and adds controls to
 * some rows by title. An MMID row gets a generate button or an action label. Aadhaar and PAN rows
 * get a link or update label and an eye icon that masks the value. A sanction-limit row gets a
 * refresh button. Each bind attaches fresh click listeners from this package that call back
 * through host or start the Aadhaar/PAN screen. Mask state lives on each AccDetails object, so
 * flipping it and rebinding the row redraws it.
 */
package app.account.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AadhaarPANHolderActivity;
import com.misanor.kdcc.account.model.AccDetails;

import java.util.List;

public class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.AccountViewHolder> {
    /**
     * Receives generate, refresh and MMID-cancel taps; those listeners cast it to
     * AccountDetailsFragment, so it must be set to one before the controls are tapped.
     */
    public DetailsListener host;
    public Context context;
    public List<AccDetails> accounts;

    public AccountDetailsAdapter(Context context, List<AccDetails> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return (accounts == null) ? 0 : accounts.size();
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        if (accounts != null && !accounts.isEmpty()) {
            AccDetails details = accounts.get(position);
            holder.labelView.setText(details.title);
            holder.valueView.setText(details.value);
            // Every optional control is hidden first because holders are recycled; without this
            // reset a cell reused from an MMID or Aadhaar row would keep that row's buttons.
            holder.generateButton.setVisibility(View.GONE);
            holder.actionView.setVisibility(View.GONE);
            holder.eyeIcon.setVisibility(View.GONE);
            String title = details.title;
            if (title != null && title.equals("MMID")) {
                // A value of "-" means no MMID yet: the dash is blanked and only generate is
                // offered; any other value shows the action label instead.
                if (details.value != null && details.value.equals("-")) {
                    holder.valueView.setText("");
                    holder.generateButton.setVisibility(View.VISIBLE);
                    holder.actionView.setVisibility(View.GONE);
                    holder.generateButton.setEnabled(true);
                    holder.actionView.setEnabled(false);
                } else {
                    holder.generateButton.setVisibility(View.GONE);
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.generateButton.setEnabled(false);
                    holder.actionView.setEnabled(true);
                }
            } else if (title != null && title.equalsIgnoreCase(context.getString(R.string.str_aadhaar_number))) {
                // For "-" the dash stays as the value and the link label is shown; otherwise
                // update is offered and the number is masked unless isPrimary, e.g. isPrimary
                // false shows "**** **** ****" with the show-eye icon.
                if (details.value != null && details.value.equals("-")) {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText(context.getString(R.string.str_link_aadhaar));
                    holder.eyeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText(context.getString(R.string.str_update));
                    holder.eyeIcon.setVisibility(View.VISIBLE);
                    holder.valueView.setText(details.isPrimary ? details.value : "**** **** ****");
                    holder.eyeIcon.setImageResource(details.isPrimary ? R.drawable.ic_eye_hide : R.drawable.ic_eye_show);
                }
            } else if (title != null && title.equalsIgnoreCase(context.getString(R.string.str_pan_number))) {
                // Same pattern as the Aadhaar row, keyed on isSecondary and a ten-star mask.
                if (details.value != null && details.value.equals("-")) {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText(context.getString(R.string.str_link_pan));
                    holder.eyeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.actionView.setVisibility(View.VISIBLE);
                    holder.actionView.setText(context.getString(R.string.str_update));
                    holder.eyeIcon.setVisibility(View.VISIBLE);
                    holder.valueView.setText(details.isSecondary ? details.value : "**********");
                    holder.eyeIcon.setImageResource(details.isSecondary ? R.drawable.ic_eye_hide : R.drawable.ic_eye_show);
                }
            }
            // Checked outside the chain above, so only the sanction-limit row shows refresh and
            // every other row hides it.
            if (title != null && title.equalsIgnoreCase(context.getString(R.string.str_sanction_limit))) {
                holder.refreshButton.setVisibility(View.VISIBLE);
            } else {
                holder.refreshButton.setVisibility(View.GONE);
            }

            // Listeners are rebuilt on each bind so the captured details, position and holder
            // match the row now shown.
            holder.generateButton.setOnClickListener(new GenerateClickListener(this));
            holder.refreshButton.setOnClickListener(new BalanceEnquiryClickListener(this));
            holder.eyeIcon.setOnClickListener(new ToggleMaskClickListener(this, details, position));
            holder.actionView.setOnClickListener(new LinkUpdateClickListener(this, details, holder));
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand to fill the list width
        // and wrap the height.
        View itemView = View.inflate(context, R.layout.account_details_cell, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AccountViewHolder(itemView);
    }

    /**
     * Passes the flow name and current value under the keys flowIdentifier and aadhaarPanValue,
     * starting from the adapter's context.
     */
    public static void launchAadhaarPanFlow(AccountDetailsAdapter adapter, String flowType, String value) {
        Intent intent = new Intent(adapter.context, AadhaarPANHolderActivity.class);
        intent.putExtra("flowIdentifier", flowType);
        intent.putExtra("aadhaarPanValue", value);
        adapter.context.startActivity(intent);
    }

    public interface DetailsListener {
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView labelView;
        public TextView actionView;
        public TextView valueView;
        public Button generateButton;
        public Button refreshButton;
        public ImageView eyeIcon;

        public AccountViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
            actionView = itemView.findViewById(R.id.txt_cancel);
            generateButton = itemView.findViewById(R.id.txt_generate);
            refreshButton = itemView.findViewById(R.id.btn_refresh);
            eyeIcon = itemView.findViewById(R.id.iv_eye);
        }
    }
}
