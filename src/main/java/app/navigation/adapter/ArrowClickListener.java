/*
 * Click handler for the arrow icon on a notification row: it passes the bound holder and its
 * adapter to NotificationAdapter.toggleExpanded, which switches that row between one line and full
 * text.
 */
package app.navigation.adapter;

import android.view.View;

public class ArrowClickListener implements View.OnClickListener {

    public final NotificationAdapter.NotificationViewHolder viewHolder;
    public final NotificationAdapter adapter;

    public ArrowClickListener(NotificationAdapter listener, NotificationAdapter.NotificationViewHolder viewHolder) {
        this.adapter = listener;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        NotificationAdapter.toggleExpanded(adapter,viewHolder);
        
    }
}
