/*
 * Hosts the Locate Us screen as two swipeable tabs, a branch search (LocateFragment) and an ATM
 * search (AtmSearchFragment), in a ViewPager. It installs its own toolbar as the activity's action
 * bar. It builds a TabPagerAdapter on the child fragment manager and links the tab strip to the
 * pager. The help button shows the locate-us tooltip anchored to itself.
 */
package app.atm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.misanor.kdcc.R;

import app.bbps.adapter.TabPagerAdapter;
import app.util.AppUtils;

import java.util.Objects;

public class LocateUsTabFragment extends Fragment {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public View rootView;
    public ImageButton helpButton;
    public Resources resources;


    public LocateUsTabFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_locateus_tab,container,false);
        rootView=view;
        resources=getResources();
        tabLayout= view.findViewById(R.id.tabs);
        viewPager= view.findViewById(R.id.container);
        helpButton= view.findViewById(R.id.ib_help);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(R.string.str_nav_locate_us);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        //Setup Adapter
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        LocateFragment locateFragment=new LocateFragment();
        // Branch is added first, so setCurrentItem(0) below opens the branch search.
        adapter.addFragment(locateFragment,"Branch");
        AtmSearchFragment atmSearchFragment=new AtmSearchFragment("atmLocate");
        adapter.addFragment(atmSearchFragment,"Atm");

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // setupWithViewPager fills the tabs from the pager's adapter, so it runs after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // Show the help tooltip
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.locate_us_help_text), helpButton);
            }
        });

        return rootView;
    }

}
