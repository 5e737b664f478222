/*
 * Builds the Complaints screen by inflating a layout that holds a tab strip and a ViewPager, then
 * setting the host activity's action-bar title. It fills the pager with two child fragments, one
 * for raising a complaint and one for tracking one, each titled from a string resource. The tab
 * strip is bound to the pager only after the adapter is set, so the tabs are built from that
 * adapter.
 */
package app.bbps.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;

import app.bbps.adapter.TabPagerAdapter;

import java.util.Objects;

public class ComplaintsFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bbps_tab_complaints, container, false);
        getResources();
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.container);
        // The cast assumes the host is an OmniBBPSActivity; each requireNonNull throws at once if
        // the fragment has no activity or the activity has no action bar.
        Objects.requireNonNull(((OmniBBPSActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle("Complaints");
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        RaiseComplaintFragment raiseComplaintFragment = new RaiseComplaintFragment();
        String raiseComplaintTitle = getString(R.string.bbps_raise_complaint);
        // The fragments and titles lists are filled in step, so each fragment sits at the same
        // index as its title.
        tabPagerAdapter.fragments.add(raiseComplaintFragment);
        tabPagerAdapter.titles.add(raiseComplaintTitle);
        TrackComplaintFragment trackComplaintFragment = new TrackComplaintFragment();
        String trackComplaintTitle = getString(R.string.bbps_track_complaint);
        tabPagerAdapter.fragments.add(trackComplaintFragment);
        tabPagerAdapter.titles.add(trackComplaintTitle);
        viewPager.setAdapter(tabPagerAdapter);
    }
}
