/*
 * Shows statement entries as rows with the date, the amount after the rupee sign, the particulars
 * and a DR or CR marker coloured red or green. Binding the last row also drives paging. When the
 * fragment reached through listener reports more data, the adapter stores that row's position and
 * the next count in the fragment and calls its fetchStatement. listener must be a
 * StatementFragment.StatementItemHandler by then, because it is cast to that type.
 */
package app.fundtransfer.payee;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.fundTransfer.model.StatementDetailsModel;

import app.favourite.payee.StatementFragment;
import app.util.AppUtils;
import app.util.ErrorLogger;

import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter {
   /**
    * Declares no methods; onBindViewHolder casts it to StatementFragment.StatementItemHandler to
    * reach the fragment.
    */
   public StatementItemListener listener;
   public Context context;
   public ArrayList<StatementDetailsModel> statements;

   public StatementAdapter(Context context, ArrayList<StatementDetailsModel> statements) {
      this.context = context;
      this.statements = statements;
   }

   @Override
   public int getItemCount() {
      return statements.size();
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      StatementViewHolder cell = (StatementViewHolder) holder;
      StatementDetailsModel detailsModel = statements.get(position);
      cell.date.setText(detailsModel.getTranDate());

      // Amount is hidden when empty and shown again otherwise, since cells are recycled.
      cell.amount.setVisibility(View.VISIBLE);
      // A string of spaces passes the empty check and trims to "", which leaves just the rupee
      // sign; " 1500.00 " shows as the sign, a space and 1500.00.
      if (detailsModel.getTranAmount() != null && !detailsModel.getTranAmount().isEmpty())
         cell.amount.setText(String.format("\u20B9 %s", detailsModel.getTranAmount().trim()));
      else {
         cell.amount.setVisibility(View.GONE);
      }

      // Any value other than DR or CR, null included, leaves the particulars and marker unchanged.
      String dr = detailsModel.getDrCRIndicator();
      if (dr != null && dr.equals("DR")) {
         cell.particulars.setText(detailsModel.getTranParticulars());
         cell.drType.setText("DR");
         ErrorLogger.setTextColor(context, R.color.colorRed, cell.drType);
      } else if (dr != null && dr.equals("CR")) {
         cell.particulars.setText(detailsModel.getTranParticulars());
         cell.drType.setText("CR");
         ErrorLogger.setTextColor(context, R.color.colorGreen, cell.drType);
      }
      // Last row bound: load the next page when more data is available
      if (position == statements.size() - 1) {
         StatementFragment.StatementItemHandler handler = (StatementFragment.StatementItemHandler) this.listener;
         // Case is ignored, so "y" also loads more, and moreDataAvailable must be non-null.
         if (handler.fragment.moreDataAvailable.equalsIgnoreCase("Y")) {
            AppUtils.log("Acme", position + "");
            // The fragment's scroll position and count are set before fetchStatement is called,
            // with lastCount copied from responseLastCount.
            handler.fragment.scrollPosition = position;
            handler.fragment.lastCount = handler.fragment.responseLastCount;
            handler.fragment.fetchStatement();
         }

      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      // Parentless inflation, so full-width, wrap-height params are set here.
      View v = View.inflate(context, R.layout.statement_item_cell, null);
      RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
      v.setLayoutParams(layoutParams);
      return new StatementViewHolder(v);
   }

   public interface StatementItemListener {
   }

   public class StatementViewHolder extends RecyclerView.ViewHolder {
      public TextView particulars;
      public TextView date;
      public TextView amount;
      public TextView drType;
      public StatementViewHolder(View itemView) {
         super(itemView);
         particulars = itemView.findViewById(R.id.tvTransDetails);
         date = itemView.findViewById(R.id.tvDate);
         amount = itemView.findViewById(R.id.tvTransAmount);
         drType = itemView.findViewById(R.id.tvTransType);
      }
   }
}
