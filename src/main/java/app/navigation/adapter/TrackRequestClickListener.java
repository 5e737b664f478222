/*
 * Opens the details of a tapped track request: it takes the item at the holder's current adapter
 * position and passes it, together with the adapter's trackTag, to TrackRequestDetailsFragment in
 * navigation_details_container.
 */
package app.navigation.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.model.TrackRequestModal;

import app.trackrequest.ui.TrackRequestDetailsFragment;

public class TrackRequestClickListener implements View.OnClickListener {

    public final TrackRequestAdapter.TrackRequestViewHolder viewHolder;
    public final TrackRequestAdapter adapter;

    public TrackRequestClickListener(TrackRequestAdapter listener, TrackRequestAdapter.TrackRequestViewHolder viewHolder)
    {
        this.adapter = listener;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view)
    {
        // Read at tap time so that the item matches the row as it is now, even after the list has
        // shifted.
        int tappedIndex = viewHolder.getAdapterPosition();

        TrackRequestModal trackRequestModal = adapter.items.get(tappedIndex);

        Bundle bundle = new Bundle();
        bundle.putString("TrackRequestTag", adapter.trackTag);
        // putSerializable requires TrackRequestModal to implement Serializable; the details screen
        // reads it back under TrackRequestModel.
        bundle.putSerializable("TrackRequestModel", trackRequestModal);
        // adapter.context must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        app.util.FragmentNavigator.replaceFragment(((AppCompatActivity) adapter.context).getSupportFragmentManager(), new TrackRequestDetailsFragment(), R.id.navigation_details_container, bundle);
    }
}
