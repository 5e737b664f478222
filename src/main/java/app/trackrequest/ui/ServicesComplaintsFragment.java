/*
 * Shows the services and complaints menu. It sets the toolbar title and reads an optional
 * FinancialYear extra from the hosting activity's intent. It then fills a vertical RecyclerView
 * with five fixed entry titles through ServicesAdapter, which also receives the financial year.
 */
package app.trackrequest.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;

import app.navigation.adapter.ServicesAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class ServicesComplaintsFragment extends Fragment {
    public Resources mResources;
    public RecyclerView recyclerView;
    public String mFinancialYear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewroot = inflater.inflate(R.layout.fragment_services_and_complaints, container, false);

        recyclerView = viewroot.findViewById(R.id.recycler_view);
        mResources = getResources();
        ((NavigationDetailsActivity) Objects.requireNonNull(getActivity()))
                .setActionBarTitle(mResources.getString(R.string.services_complaints_toolbar_title));
        // The extras come from the activity's launch intent, not from fragment arguments. Without
        // them mFinancialYear stays null and is passed to the adapter that way.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
             mFinancialYear = bundle.getString("FinancialYear");
        }
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // The entries are added in a fixed order: interest certificate, track request, track
        // complaints, Form 15G, positive pay.
        ArrayList<String> adapterList = new ArrayList<>();
        adapterList.add(mResources.getString(R.string.interest_certificate));
        adapterList.add(mResources.getString(R.string.raise_track_request));
        adapterList.add(mResources.getString(R.string.raise_track_complaints));
        adapterList.add(mResources.getString(R.string.form_15g_title));
        adapterList.add(mResources.getString(R.string.positive_pay_fragment_title));

        ServicesAdapter servicesAdapter = new ServicesAdapter(getActivity(), "ServicesAndComplaints", adapterList, mFinancialYear);
        // The hosting activity must implement ServicesAdapter.ServiceListener; otherwise this cast
        // throws ClassCastException.
        servicesAdapter.listener = (ServicesAdapter.ServiceListener) getActivity();
        recyclerView.setAdapter(servicesAdapter);
        return viewroot;
    }
}
