/*
 * Binds IconItem entries to more_services_cell rows that show a title, subtitle and icon. Each
 * row's click listener receives its item, and MoreServiceClickListener picks the destination from
 * the title. So the titles placed in this list decide where each row leads.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import app.model2.IconItem;

import java.util.ArrayList;

public class MoreServicesAdapter extends RecyclerView.Adapter {

    //Initialize Variables
    public Context context;
    public ArrayList<IconItem> items;

    public MoreServicesAdapter(Context context, ArrayList<IconItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MoreServiceViewHolder holderObject = (MoreServiceViewHolder) holder;
        final IconItem item = items.get(position);

        //Bind values to UI
        holderObject.title.setText(item.title);
        // The subtitle goes into the details view.
        holderObject.details.setText(item.subtitle);
        // The icon is applied directly as a Drawable held by the item, not looked up by resource
        // id.
        holderObject.icon.setImageDrawable(item.icon);

        // The listener is reset on every bind, so a recycled row dispatches the title of the item
        // it currently shows.
        holderObject.row.setOnClickListener(new MoreServiceClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //Inflate the items view
        View rootView = View.inflate(context, R.layout.more_services_cell, null);

        //Bind the params to the rootView
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        // Inflating without a parent loses the XML root's params, so rows get full width and
        // wrap-content height here.
        rootView.setLayoutParams(params);
        return new MoreServiceViewHolder(rootView);
    }

    /**
     * Holds the cell's title, details, icon and row views, found once per inflated row.
     */
    public class MoreServiceViewHolder extends RecyclerView.ViewHolder {

        //Bind UI elements
        public TextView title, details;
        public ImageView icon;
        public ConstraintLayout row;

        public MoreServiceViewHolder(View view) {
            super(view);

            //Find each element after inflating
            title = (TextView) view.findViewById(R.id.tvMoreTitle);
            icon = (ImageView) view.findViewById(R.id.ivMoreIcon);
            details = (TextView) view.findViewById(R.id.tvMoreDetails);

            row = (ConstraintLayout) view.findViewById(R.id.row);

        }
    }
}
