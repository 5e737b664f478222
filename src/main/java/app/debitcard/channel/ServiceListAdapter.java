/*
 * RecyclerView adapter that lists text titles, one row each. Every row's container gets a
 * ChannelItemClickListener, which reads the adapter's context, flow name and extras when the row
 * is tapped.
 */
package app.debitcard.channel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter {

    public Context context;
    public String flowName;
    public Bundle extras;


    /**
     * Holds the row's title and clickable container, looked up once per inflated row.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public TextView titleText;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            container = itemView.findViewById(R.id.cl_main);
        }
    }

    public List<String> items;

    public ServiceListAdapter(Context context, String flowName, List<String> items, Bundle extras) {
        this.context = context;
        this.flowName = flowName;
        this.items = items;
        this.extras = extras;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder viewHolder = (ServiceViewHolder) holder;
        // The title is set only for a non-empty list, but the click listener is attached either
        // way.
        if (items != null && !items.isEmpty()) {
            String name = items.get(position);
            viewHolder.titleText.setText(name);
        }

        // A new listener is set on every bind, replacing the one from the row's previous position.
        viewHolder.container.setOnClickListener(new ChannelItemClickListener(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set by hand below before the holder
        // is made.
        View v = View.inflate(context, R.layout.service_and_complaints_cell, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        ServiceViewHolder viewHolder = new ServiceViewHolder(v);
        return viewHolder;
    }
}
