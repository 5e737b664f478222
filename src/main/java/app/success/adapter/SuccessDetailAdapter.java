/*
 * Fills a RecyclerView with label/value rows. Each SuccessModel.FieldEntry becomes one inflated
 * success_common_cell row. The row shows the entry's field label in one TextView and its value in
 * the other.
 */
package app.success.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;

import java.util.List;

public class SuccessDetailAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<SuccessModel.FieldEntry> items;

    public SuccessDetailAdapter(Context context, List<SuccessModel.FieldEntry> fieldEntryList) {
        this.context = context;
        this.items = fieldEntryList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
        // Positions come from getItemCount, so they fall within the list whenever it is non-empty.
        // The check only guards the null or empty case.
        if (items != null && !items.isEmpty()) {
            SuccessModel.FieldEntry item = items.get(position);
            detailViewHolder.labelTextView.setText(item.field.getLabel());
            detailViewHolder.valueTextView.setText(item.value);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the XML root's layout params are not applied. Full-width,
        // wrap-content params are therefore set by hand so each row spans the list.
        View rootView = View.inflate(context, R.layout.success_common_cell, null);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DetailViewHolder(rootView);
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder {

        public TextView labelTextView;
        public TextView valueTextView;

        public DetailViewHolder(View rootView) {
            super(rootView);
            labelTextView = rootView.findViewById(R.id.tv_label);
            valueTextView = rootView.findViewById(R.id.tv_value);
        }
    }
}
