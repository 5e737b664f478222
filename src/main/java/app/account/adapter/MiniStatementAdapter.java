/*
 * Shows mini statement rows with the date, the amount formatted as currency for the en-IN locale,
 * and a DR or CR marker coloured red or green beside the particulars. Rows are built from the
 * items list by position, with no other state.
 */
package app.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.account.model.MiniStatementModel;

import app.util.ErrorLogger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MiniStatementAdapter extends RecyclerView.Adapter {


    public Context context;
    /**
     * Kept as given; the row count and every bind read it directly.
     */
    public ArrayList<MiniStatementModel> items;

    public MiniStatementAdapter(Context context, ArrayList<MiniStatementModel> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MiniStatementViewHolder extends RecyclerView.ViewHolder {

        public TextView detailsView;
        public TextView dateView;
        public TextView amountView;
        public TextView typeView;

        public MiniStatementViewHolder(View view) {
            super(view);

            this.detailsView = view.findViewById(R.id.tvTransDetails);
            this.dateView = view.findViewById(R.id.tvDate);
            this.amountView = view.findViewById(R.id.tvTransAmount);
            this.typeView = view.findViewById(R.id.tvTransType);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MiniStatementViewHolder miniStatementViewHolder = (MiniStatementViewHolder) holder;
        MiniStatementModel miniStatementItemModel = items.get(position);

        miniStatementViewHolder.dateView.setText(miniStatementItemModel.getTranDate());
        // A missing or empty amount hides the amount view; a row with one shows it again.
        if ((miniStatementItemModel.getTranAmount() != null) && !(miniStatementItemModel.getTranAmount().isEmpty())) {
            miniStatementViewHolder.amountView.setVisibility(View.VISIBLE);
            double amount = Double.parseDouble(miniStatementItemModel.getTranAmount());
            // Parses the text, then formats it with the Indian English currency formatter, so a
            // non-numeric amount throws NumberFormatException out of the bind.
            String formattedAmount = NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(amount);
            miniStatementViewHolder.amountView.setText(formattedAmount);
        } else {
            miniStatementViewHolder.amountView.setVisibility(View.GONE);
        }

        // Only the exact values "DR" and "CR" set the particulars and marker. Any other value,
        // such as "dr" or null, leaves the details and type views as a recycled cell last had
        // them.
        String drcr = miniStatementItemModel.getDrCRIndicator();
        if (drcr != null && drcr.equals("DR")) {
            miniStatementViewHolder.detailsView.setText(miniStatementItemModel.getTranParticulars());
            miniStatementViewHolder.typeView.setText("DR");
            ErrorLogger.setTextColor(context, R.color.colorRed, miniStatementViewHolder.typeView);
        } else if (drcr != null && drcr.equals("CR")) {
            miniStatementViewHolder.detailsView.setText(miniStatementItemModel.getTranParticulars());
            miniStatementViewHolder.typeView.setText("CR");
            ErrorLogger.setTextColor(context, R.color.colorGreen, miniStatementViewHolder.typeView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // As in the account list, the cell is inflated without a parent, so width-filling and
        // height-wrapping params are set here.
        View cellView = View.inflate(this.context, R.layout.mini_statement_item_cell, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        cellView.setLayoutParams(layoutParams);

        return new MiniStatementViewHolder(cellView);
    }
}
