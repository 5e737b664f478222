/*
 * Shows a list of label/value rows in a RecyclerView, inflating one track_request_details_cell per
 * row and filling its label and value text views. A value of "Open" or "Close", in any letter
 * case, gets green or red text through ErrorLogger.setTextColor. The context given to the
 * constructor serves both for inflating rows and for looking up those colors.
 */
package app.navigation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.model.TrackDetailsModel;

import java.util.List;

import app.util.ErrorLogger;

public class TrackDetailsAdapter extends RecyclerView.Adapter{
    public Context context;
    public List<TrackDetailsModel> items;

    public TrackDetailsAdapter(Context context, List<TrackDetailsModel> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns TrackDetailViewHolder.
        TrackDetailViewHolder detailViewHolder = (TrackDetailViewHolder) holder;
        if (items!=null && !items.isEmpty()){
            TrackDetailsModel object = items.get(position);
            detailViewHolder.labelView.setText(object.label);
            detailViewHolder.valueView.setText(object.value);
            // Any other value leaves the text color as it is.
            if (object.value.equalsIgnoreCase("Open")){
                ErrorLogger.setTextColor(context,R.color.colorGreen,detailViewHolder.valueView);
            }else if (object.value.equalsIgnoreCase("Close")){
                ErrorLogger.setTextColor(context,R.color.colorRed,detailViewHolder.valueView);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view is inflated with no parent, so layout params are set next by hand to make each
        // row fill the list's width and wrap its height.
        View view = View.inflate(context, R.layout.track_request_details_cell, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new TrackDetailViewHolder(view);
    }

    public class TrackDetailViewHolder extends RecyclerView.ViewHolder{
        public TextView labelView, valueView;

        public TrackDetailViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_label);
            valueView = itemView.findViewById(R.id.tv_value);
        }
    }
}
