/*
 * Shows bill details in a RecyclerView, one label/value row per PayBillDetailsModel.
 * onCreateViewHolder inflates a cell and wraps it in a BillDetailsViewHolder that looks up the two
 * TextViews once. onBindViewHolder then fills them, putting a currency sign before the value when
 * the key names an amount or a fee.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;

import java.util.ArrayList;
import java.util.List;

public class BillDetailsAdapter extends RecyclerView.Adapter {

  public Context context;
  public List<PayBillDetailsModel> items;

  public BillDetailsAdapter(Context context, ArrayList<PayBillDetailsModel> items) {
    this.context = context;
    this.items = items;
  }

  @Override public int getItemCount() {
    // A null list gives zero rows, so the RecyclerView never asks to bind one.
    return items == null ? 0 : items.size();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder z, int i) {
    BillDetailsViewHolder holder = (BillDetailsViewHolder) z;
    if (items != null && !items.isEmpty()) {
      PayBillDetailsModel model = items.get(i);
      // Keys are matched ignoring case, so "total amount" also counts. For value "150.00" the
      // value view reads the currency sign, a space, then 150.00. Any other key shows its value
      // with no prefix.
      if (model.getKey().equalsIgnoreCase("Bill Amount") || model.getKey()
          .equalsIgnoreCase("Customer Convenience Fee") || model.getKey()
          .equalsIgnoreCase("Total Amount") || model.getKey()
          .equalsIgnoreCase("Recharge Amount") || model.getKey()
          .equalsIgnoreCase("Bou Convenience Fee")) {
        holder.labelView.setText(model.getKey());
        holder.valueView.setText("\u20b9 " + model.getValue());
      } else {
        holder.labelView.setText(model.getKey());
        holder.valueView.setText(model.getValue());
      }
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // The cell is inflated without a parent, so its root layout params are lost. Full-width,
    // wrap-height params are set in their place.
    final View item = View.inflate(context, R.layout.success_common_cell, null);
    final RecyclerView.LayoutParams layoutParams =
        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    item.setLayoutParams(layoutParams);
    return new BillDetailsViewHolder(item);
  }

  /**
   * ViewHolder
   */

  public class BillDetailsViewHolder extends RecyclerView.ViewHolder {

    public TextView labelView;
    public TextView valueView;

    public BillDetailsViewHolder(View itemView) {
      super(itemView);
      labelView = itemView.findViewById(R.id.tv_label);
      valueView = itemView.findViewById(R.id.tv_value);
    }
  }
}
