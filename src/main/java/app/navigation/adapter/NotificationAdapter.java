/*
 * Shows notification messages in a RecyclerView, each row either collapsed to one line or expanded
 * in full according to its item's enabled flag. onBindViewHolder applies the flag, then attaches a
 * NotificationClickListener to the message and an ArrowClickListener to the arrow. Both listeners
 * call the static toggleExpanded, which flips the flag, updates the row's views in place and
 * reports the item to accountAdapter. Because the flag is stored on the item rather than on the
 * view, a recycled row comes back in the state the user left it.
 */
package app.navigation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;

import app.trackrequest.model.CompletionFlag;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<CompletionFlag> items;
    /**
     * Set to whichever item was bound last and overwritten on every bind, so it does not follow
     * the tapped row.
     */
    public CompletionFlag selectedItem;
    /**
     * Receives every expand or collapse; it must be assigned before any row is tapped, because
     * toggleExpanded calls it on each toggle.
     */
    public NotificationListener accountAdapter;


    public NotificationAdapter(Context context, ArrayList<CompletionFlag> items, View rootView) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        @SuppressLint("InflateParams")
        View view = View.inflate(context, R.layout.notification_layout_item, null);
        // The view is inflated without a parent, so these explicit params make the row full width
        // with its height fitted to the content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new NotificationViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;

        if (items != null && !items.isEmpty()) {
            selectedItem = items.get(position);

            holder.messageView.setText(selectedItem.getNotificationMesage());

            // enabled false means collapsed, with one line and the down arrow; true means
            // expanded, with unlimited lines and the up arrow. toggleExpanded sets the same pairs,
            // so the two places must change together.
            if (!selectedItem.enabled) {
                holder.messageView.setMaxLines(1);
                holder.arrowIcon.setImageResource(R.drawable.ic_arrowdown_yellow);
            } else {
                holder.messageView.setMaxLines(Integer.MAX_VALUE);
                holder.arrowIcon.setImageResource(R.drawable.ic_arrowup);
            }

            // The listeners keep the holder and read its adapter position only when tapped, so
            // after recycling they act on the row's current item.
            holder.messageView.setOnClickListener(new NotificationClickListener(this,holder));
            holder.arrowIcon.setOnClickListener(new ArrowClickListener(this,holder));
        }


    }

    @Override
    public int getItemCount() {
        return (items==null)?0:items.size();
    }

    public interface NotificationListener {
        /** A notification was expanded (enabled true) or collapsed by a tap. */
        void onNotificationToggled(CompletionFlag notification);
    }

    /**
     * Flips the item at the holder's current adapter position and updates the visible row
     * directly, without notifying the adapter. For example, a row with enabled false becomes true,
     * shows all lines with the up arrow, and then the listener receives that item.
     */
    public static void toggleExpanded(NotificationAdapter adapter, NotificationViewHolder viewHolder) {
        if (adapter.items.get(viewHolder.getAdapterPosition()).enabled) {
            adapter.items.get(viewHolder.getAdapterPosition()).enabled = false;
            viewHolder.messageView.setMaxLines(1);
            viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrowdown_yellow);
             if(adapter.items.get(viewHolder.getAdapterPosition())!=null){
                adapter.accountAdapter.onNotificationToggled(adapter.items.get(viewHolder.getAdapterPosition()));
             }
        } else {
            adapter.items.get(viewHolder.getAdapterPosition()).enabled = true;
            viewHolder.messageView.setMaxLines(Integer.MAX_VALUE);
            viewHolder.arrowIcon.setImageResource(R.drawable.ic_arrowup);
            if(adapter.items.get(viewHolder.getAdapterPosition())!=null){
                adapter.accountAdapter.onNotificationToggled(adapter.items.get(viewHolder.getAdapterPosition()));
            }
        }

    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public TextView messageView;
        public ImageView bellIcon,arrowIcon;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            messageView =  itemView.findViewById(R.id.textSMS);
            bellIcon = itemView.findViewById(R.id.img_bell);
            arrowIcon = itemView.findViewById(R.id.img_right_arrow);
        }
    }
}
