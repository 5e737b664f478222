/*
 * Hosts the cheque book screens as four swipeable tabs. It inflates the layout, sets the host
 * activity's action bar title, fills a FragmentTabAdapter with the book request, status enquiry,
 * stop cheque and positive pay pages, each paired with its string title, and then links the tab
 * strip to the pager.
 */
package app.trackrequest.ui;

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

public class ChequeBookFragment extends Fragment {
    public Resources resources;
    public TabLayout tabLayout;
    public FragmentTabAdapter pagerAdapter;
    public ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_cheque_book, viewGroup, false);
        this.resources = getResources();
        this.viewPager = inflate.findViewById(R.id.viewpager);
        this.tabLayout = inflate.findViewById(R.id.tabs);
        ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(this.resources.getString(R.string.cheque_book_services));
        ViewPager viewPager = this.viewPager;
        this.pagerAdapter = new FragmentTabAdapter(getChildFragmentManager());
        // Pages and titles are appended in pairs, so index i of fragments matches index i of
        // titles; adding one without the other shifts every later tab label.
        this.pagerAdapter.fragments.add(new ChequeBookRequestFragment());
        this.pagerAdapter.titles.add(this.resources.getString(R.string.book_request_fragment_title));
        this.pagerAdapter.fragments.add(new ChequeStatusFragment());
        this.pagerAdapter.titles.add(this.resources.getString(R.string.status_enquiry_fragment_title));
        this.pagerAdapter.fragments.add(new StopChequeFragment());
        this.pagerAdapter.titles.add(this.resources.getString(R.string.stop_cheque_fragment_title));
        this.pagerAdapter.fragments.add(new PositivePayFragment());
        this.pagerAdapter.titles.add(this.resources.getString(R.string.positive_pay_fragment_title));
        viewPager.setAdapter(this.pagerAdapter);
        // This runs after setAdapter so the tab layout builds its tabs from the already filled
        // adapter.
        this.tabLayout.setupWithViewPager(this.viewPager);
        return inflate;
    }
}
