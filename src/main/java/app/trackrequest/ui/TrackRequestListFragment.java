/*
 * Shows track requests of one type in a two-tab pager, with open requests on the first tab and
 * closed ones on the second. onCreateView inflates the layout, caches resources, and sets the
 * action bar title for the "ChequeBook" and "DebitCard" types. It then fills the pager through
 * buildAdapter, which asks UserModel for each status's list and wraps each list in a
 * TrackRequestListFragment2. The tab layout takes its tab titles from the adapter.
 */
package app.trackrequest.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import java.util.Objects;

import app.account.adapter.FragmentTabAdapter;

/**
 * A simple {@link Fragment} subclass.
 */
public class TrackRequestListFragment extends Fragment {

    public View rootView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Resources resources;

    public String requestType;

    /**
     * With this constructor requestType stays null, so no title is set and the lists are requested
     * with a null type.
     */
    public TrackRequestListFragment() {
    }

    @SuppressLint("ValidFragment")
    public TrackRequestListFragment(String s) {
        this.requestType = s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_track_request_list, container, false);
        // Cached before buildAdapter runs, because buildAdapter reads the tab titles from it.
        resources = getResources();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        // Other types keep the current title; the cast requires the host activity to be a
        // NavigationDetailsActivity.
        if (requestType!=null) {
            if (requestType.equals("ChequeBook")) {
                ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(resources.getString(R.string.track_request_cheque_book));
            } else if (requestType.equals("DebitCard")) {
                ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(resources.getString(R.string.track_request_atm_debit_card));
            }
        }


        viewPager.setAdapter(this.buildAdapter());
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    private PagerAdapter buildAdapter() {
        // The child fragment manager is used because the tab fragments belong to this fragment
        // rather than to the activity.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        TrackRequestListFragment2 fragment = new TrackRequestListFragment2(UserModel.getInstance().getTrackRequests(requestType, "Open"), requestType);
        String title = resources.getString(R.string.open_track_request);
        // Fragments and titles are added in pairs so that index 0 is the Open tab and index 1 the
        // Close tab.
        adapter.fragments.add(fragment);
        adapter.titles.add(title);
        fragment = new TrackRequestListFragment2(UserModel.getInstance().getTrackRequests(requestType, "Close"), requestType);
        title = resources.getString(R.string.close_track_request);
        adapter.fragments.add(fragment);
        adapter.titles.add(title);
        return (adapter);
    }
}
