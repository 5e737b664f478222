/*
 * Opens the card control details screen with the adapter's extras when the first row of a
 * DebitCardControl list is tapped; other rows and other flow names do nothing.
 */
package app.debitcard.channel;

import android.content.Intent;
import android.view.View;

import com.misanor.kdcc.debitcard.DebitCardControlDetailsActivity;

public class ChannelItemClickListener implements View.OnClickListener {
    public final ServiceListAdapter adapter;
    public final ServiceListAdapter.ServiceViewHolder holder;

    public ChannelItemClickListener(ServiceListAdapter adapter, ServiceListAdapter.ServiceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(android.view.View view) {
        ServiceListAdapter adapter = this.adapter;
        ServiceListAdapter.ServiceViewHolder viewHolder = this.holder;

        // The position is read at click time, so it follows any moves since binding; a holder no
        // longer in the list does not report position 0 and is ignored.
        int pos = viewHolder.getAdapterPosition();
        if (adapter.flowName.equalsIgnoreCase("DebitCardControl")) {
            if (pos == 0) {
                Intent intent = new Intent(adapter.context, DebitCardControlDetailsActivity.class);
                intent.putExtras(adapter.extras);
                adapter.context.startActivity(intent);
            }
        }
    }
}
