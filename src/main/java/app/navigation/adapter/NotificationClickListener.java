/*
 * Click handler for a notification's message text: it passes the holder and adapter to
 * NotificationAdapter.toggleExpanded, so tapping the text does the same as tapping the arrow.
 */
package app.navigation.adapter;

import android.view.View;

public class NotificationClickListener implements View.OnClickListener {

    public final NotificationAdapter.NotificationViewHolder viewHolder;
    public final NotificationAdapter adapter;

    public NotificationClickListener(NotificationAdapter listener, NotificationAdapter.NotificationViewHolder viewHolder) {

        this.adapter = listener;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        NotificationAdapter.toggleExpanded(adapter, viewHolder);
        
    }
}
