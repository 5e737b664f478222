/*
 * Feeds a RecyclerView a table of account-wise breakup rows in which position 0 is the header and
 * each later position n shows the list entry at n - 1. getItemCount adds one slot for the header.
 * getItemViewType marks position 0 as type 0 and every other position as type 1.
 * onCreateViewHolder inflates the header or item layout by that type, and onBindViewHolder fills
 * only item holders, because the header layout carries its own titles.
 */
package app.navigation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.model.AccountWiseBreakup;

import java.util.ArrayList;

public class AccountBreakupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Breakup rows shown below the header, in list order; null is treated like an empty list.
     */
    public ArrayList<AccountWiseBreakup> items;
    public LayoutInflater inflater;

    public AccountBreakupAdapter(Context context, ArrayList<AccountWiseBreakup> items)
    {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        // An empty or missing list (the form's details not loaded) still yields one row so the
        // header shows alone.
        if (items == null || items.size() == 0)
        {
            return 1;
        }

        // One extra slot for the header; for example, three rows give four positions, with the
        // header at 0 and the rows at 1 to 3.
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof ItemViewHolder)
        {
            // Subtract one because position 0 is the header, so position 1 reads items[0]. Item
            // holders exist only at positions 1 and up, and those positions exist only when the
            // list has entries.
            AccountWiseBreakup currentItem = items.get(position - 1);
            ((ItemViewHolder) holder).srNoView.setText(currentItem.getSrNo());
            ((ItemViewHolder) holder).accountNoView.setText(currentItem.getAccountNo());
            ((ItemViewHolder) holder).amountView.setText(currentItem.getAmount());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // These type values must stay in step with getItemViewType: 0 is the header and 1 is an
        // item row.
        if (viewType == 0)
        {
            View view = inflater.inflate(R.layout.account_wise_breakup_header, parent, false);
            return new HeaderViewHolder(view);
        }
        else if (viewType == 1)
        {
            View view = inflater.inflate(R.layout.account_wise_breakup_item, parent, false);
            return new ItemViewHolder(view);
        }
        else
        {
            // getItemViewType never returns any other value, so reaching this means a new type was
            // added without a layout; failing here stops it from binding the wrong layout.
            throw new RuntimeException("No match for "+viewType + ".");
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return (isPositionHeader(position)) ? 0 : 1; // Check if current position is a header
    }

    // Holder class
    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        public TextView srNoView, accountNoView, amountView;

        public ItemViewHolder(View itemView)
        {
            super(itemView);

            // Initialize basic components
            srNoView = itemView.findViewById(R.id.txtSrNo);
            accountNoView = itemView.findViewById(R.id.txtAccNo);
            amountView = itemView.findViewById(R.id.txtAmount);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        private TextView headerSrNo, headerAccountNo, headerAmount;

        public HeaderViewHolder(View itemView)
        {
            super(itemView);

            // Initialize basic components
            headerSrNo = itemView.findViewById(R.id.txtTitleSrNo);
            headerAccountNo = itemView.findViewById(R.id.txtTitleAccNo);
            headerAmount = itemView.findViewById(R.id.txtTitleAmount);
        }
    }

    /**
     * Only the first position is the header, so it appears once, at the top.
     */
    private boolean isPositionHeader(int position)
    {
        return position == 0;
    }
}
