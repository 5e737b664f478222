/*
 * Shows one list of track requests in a RecyclerView through TrackRequestAdapter, passing along
 * the status string. When there is nothing to list it shows the error text view instead.
 */
package app.trackrequest.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.adapter.TrackRequestAdapter;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.model.TrackRequestModal;

import java.util.ArrayList;

public class TrackRequestListFragment2 extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public String status;
    /**
     * Supplied only through the two-argument constructor; null when the fragment was built with
     * the empty one.
     */
    public ArrayList<TrackRequestModal> trackRequests;

    /**
     * Used by the system to rebuild this fragment on recreation; the list is not kept then.
     */
    public TrackRequestListFragment2() {
    }

    /**
     * The constructor takes arguments, which the system does not pass back on recreation,
     * so the list would be lost.
     */
    @SuppressLint("ValidFragment")
    public TrackRequestListFragment2(ArrayList<TrackRequestModal> trackRequests, String status) {
        this.trackRequests = trackRequests;
        this.status = status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_open_close_track_request, container, false);
        getResources();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        emptyView = (TextView) rootView.findViewById(R.id.tv_error);

        // A null list, as after recreation through the empty constructor, and an empty list both
        // lead to the empty view; only one of the two views is left visible.
        if (trackRequests != null && !trackRequests.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // A vertical LinearLayoutManager and a new adapter are created in each onCreateView,
            // so the list is rebuilt whenever the view is recreated.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // status is forwarded unchanged and is null when the fragment was recreated through
            // the empty constructor.
            TrackRequestAdapter trackRequestAdapter = new TrackRequestAdapter(getActivity(), trackRequests, status);
            recyclerView.setAdapter(trackRequestAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }
}
