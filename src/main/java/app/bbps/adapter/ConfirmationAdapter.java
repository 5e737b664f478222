/*
 * Shows confirmation results as rows in a RecyclerView. Each BBPSConfirmationModel becomes one
 * row: the key view holds its referenceId and the value view holds its statusMessage. The cell
 * layout is inflated once per holder, and ConfirmationViewHolder looks up its views once.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.BBPSConfirmationModel;

import java.util.ArrayList;

public class ConfirmationAdapter extends RecyclerView.Adapter {

  public ArrayList<BBPSConfirmationModel> items;
  public Context context;

  public ConfirmationAdapter(Context context, ArrayList<BBPSConfirmationModel> items) {
    this.context = context;
    this.items = items;
  }

  @Override public int getItemCount() {
    // The list is read directly, so it must not be null at any point from construction on.
    return items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder z, int i) {

    ConfirmationViewHolder holder = (ConfirmationViewHolder) z;
    BBPSConfirmationModel model = items.get(i);
    holder.keyView.setText(model.referenceId);
    holder.valueView.setText(model.statusMessage);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // The cell is inflated with no parent, so its layout params are supplied here: full width,
    // with height wrapping the content.
    final View item = View.inflate(context, R.layout.bbps_confirmationdetails_cell_item, null);
    final RecyclerView.LayoutParams layoutParams =
        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    item.setLayoutParams(layoutParams);
    return new ConfirmationViewHolder(item);
  }

  /**
   * ViewHolder
   */
  public class ConfirmationViewHolder extends RecyclerView.ViewHolder {
    public TextView keyView;
    public TextView valueView;

    public ConfirmationViewHolder(View itemView) {
      super(itemView);
      keyView = itemView.findViewById(R.id.tv_key);
      valueView = itemView.findViewById(R.id.tv_val);
    }
  }
}
