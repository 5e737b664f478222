/*
 * Lists track requests, showing each one's creation date and request number, and attaches a
 * TrackRequestClickListener to every row so that a tap opens that request's details. trackTag is
 * stored only for the listener, which passes it on to the details screen.
 */
package app.navigation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.model.TrackRequestModal;

import java.util.List;

public class TrackRequestAdapter extends RecyclerView.Adapter
{
    public Context context;
    public List<TrackRequestModal> items;
    /**
     * Passed unchanged to the details screen under TrackRequestTag.
     */
    public String trackTag = "";

    public TrackRequestAdapter(Context context, List<TrackRequestModal> items, String trackTag)
    {
        this.context = context;
        this.items = items;
        this.trackTag = trackTag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.track_complaint_cell, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new TrackRequestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TrackRequestViewHolder holder = (TrackRequestViewHolder) viewHolder;

        if (items != null && !items.isEmpty())
        {
            // The date and number are copied into the row once at bind time; the listener fetches
            // the item again from the list when tapped.
            final TrackRequestModal localSelectedItem = items.get(position);

            // The date the request was made, and its number.
            holder.dateView.setText(localSelectedItem.getCreatedOn());
            holder.refIdView.setText(localSelectedItem.getRequestNumber());
        }

        // A new listener per bind reads the holder's adapter position at tap time, so it opens the
        // item currently shown in that row.
        holder.rootLayout.setOnClickListener(new TrackRequestClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    public class TrackRequestViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rootLayout;
        public TextView dateView, refIdView;

        public TrackRequestViewHolder(View itemView)
        {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.cl_main);
            dateView = itemView.findViewById(R.id.tv_date);
            refIdView = itemView.findViewById(R.id.tv_ref_id);
        }
    }
}
