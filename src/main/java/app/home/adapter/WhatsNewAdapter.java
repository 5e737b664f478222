/*
 * Shows a list of Option items as "what's new" cells. Each cell shows the option's name as its
 * title. When the option is selected, a link icon appears and its click goes to
 * WebLinkClickListener with the option's description as the link. Otherwise the icon is hidden.
 * Cells are inflated without a parent, so onCreateViewHolder gives them full-width, wrap-height
 * layout params itself.
 */
package app.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import java.util.ArrayList;

import app.model2.Option;

public class WhatsNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<Option> items;
    public View cellView;

    public WhatsNewAdapter(Context context, ArrayList<Option> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns nothing but WhatsNewViewHolder.
        WhatsNewViewHolder itemHolder = (WhatsNewViewHolder) holder;

        Option item = items.get(position);
        itemHolder.title.setText(item.name);
        String link = item.description;
        // The icon is set both ways on each bind because recycled holders would otherwise keep a
        // previous item's icon state.
        if (item.selected) {
            itemHolder.linkIcon.setVisibility(View.VISIBLE);
            itemHolder.linkIcon.setOnClickListener(new WebLinkClickListener(this, link));
        } else {
            itemHolder.linkIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root params, hence the explicit
        // params below; the field ends up holding only the most recently created cell.
        cellView = View.inflate(context, R.layout.whats_new_cell, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cellView.setLayoutParams(layoutParams);
        return new WhatsNewViewHolder(cellView);
    }

    public class WhatsNewViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView linkIcon;

        public WhatsNewViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvTitle);
            linkIcon = view.findViewById(R.id.ivLink);

        }
    }
}
