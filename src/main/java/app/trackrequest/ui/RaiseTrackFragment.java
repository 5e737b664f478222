/*
 * Hosts a two-tab pager whose pages and toolbar title depend on a tag string: one tag gives raise
 * and track request tabs, and another gives raise and track complaint tabs. The tag comes from the
 * constructor or, after recreation, from the saved state. onCreateView sets the host activity's
 * title and then fills the pager through setupViewPager.
 */
package app.trackrequest.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import java.util.Objects;

import app.account.adapter.FragmentTabAdapter;

public class RaiseTrackFragment extends Fragment {

    public Resources resources;
    public String tag;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * Needed so the system can recreate the fragment; tag is then null until onCreate reads it
     * back from the saved state.
     */
    public RaiseTrackFragment() {
    }

    /**
     * The tag comes only through this constructor and is not saved in arguments; onSaveInstanceState
     * keeps it when the system recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public RaiseTrackFragment(String tag) {

        this.tag =tag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tag set by the constructor wins over the saved one, which is read only while tag is
        // still null.
        if (savedInstanceState != null && tag == null) {
            tag = savedInstanceState.getString("tag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tag", tag);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_raise_track_request, container, false);

        resources = getResources();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        // Tags are compared case-insensitively with string resources, and a tag matching neither
        // leaves the title unchanged. The cast requires the host to be NavigationDetailsActivity.
        if(tag != null && tag.equalsIgnoreCase(resources.getString(R.string.raise_track_request_tag))) {
            ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(resources.getString(R.string.raise_track_request_toolbar_title));

        }else{
            if(tag != null && tag.equalsIgnoreCase(resources.getString(R.string.raise_track_complaint_tag))) {
                ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(resources.getString(R.string.raise_track_complaint_toolbar_title));

            }
        }

        setupViewPager(viewPager);
        return rootView;
    }



    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages live inside this fragment.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager());
        // Fragments and titles are added in pairs, so each page index lines up with its tab label.
        // A tag matching neither branch leaves the adapter with no pages.
        if(tag.equalsIgnoreCase(resources.getString(R.string.raise_track_request_tag))) {
            adapter.fragments.add(new RaiseRequestFragment());
            adapter.titles.add(resources.getString(R.string.raise_request_fragment_title));
            adapter.fragments.add(new TrackRequestFragment());
            adapter.titles.add(resources.getString(R.string.track_request_fragment_title));
        }else if(tag.equalsIgnoreCase(resources.getString(R.string.raise_track_complaint_tag))){
            adapter.fragments.add(new RaiseComplaintFragment());
            adapter.titles.add(resources.getString(R.string.raise_complaint_fragment_title));
            adapter.fragments.add(new TrackComplaintFragment());
            adapter.titles.add(resources.getString(R.string.track_complaint_fragment_title));
        }

        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the tabs are created from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

}
