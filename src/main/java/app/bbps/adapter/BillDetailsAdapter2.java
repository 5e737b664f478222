/*
 * Shows a list of key/value pairs, one row per PayBillDetailsModel, with the key in one text view
 * and the value in another. RecyclerView asks getItemCount for the row count, creates rows through
 * onCreateViewHolder and fills each row in onBindViewHolder by reading the item at that position.
 */
package app.bbps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;

import java.util.ArrayList;

public class BillDetailsAdapter2 extends RecyclerView.Adapter<BillDetailsAdapter2.BillDetailViewHolder>
{
    // context of activity where this list is being shown
    public Context context;

    // list of bill details
    public ArrayList<PayBillDetailsModel> items;

    public class BillDetailViewHolder extends RecyclerView.ViewHolder
    {
        // interaction element
        public TextView keyView, valueView;

        public BillDetailViewHolder(@NonNull View billDetailItem)
        {
            super(billDetailItem);
            keyView = billDetailItem.findViewById(R.id.tv_key);
            valueView = billDetailItem.findViewById(R.id.tv_val);
        }
    }

    public BillDetailsAdapter2(Context context, ArrayList<PayBillDetailsModel> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @NonNull
    @Override
    public BillDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflating with a null parent drops the layout parameters of the layout's root, so the
        // next line sets full width and content height explicitly.
        View inflate = View.inflate(context, R.layout.bbps_paybill_details_cell_item, null);
        inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new BillDetailViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull BillDetailViewHolder holder, int position) {
        PayBillDetailsModel item2 = items.get(position);
        holder.keyView.setText(item2.getKey());
        holder.valueView.setText(item2.getValue());
    }
}
