/*
 * Shows the raise-request tab as a vertical list of five service titles read from string resources
 * and rendered by ServicesAdapter under the "RaiseRequest" key.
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

import java.util.ArrayList;

import app.navigation.adapter.ServicesAdapter;

public class RaiseRequestFragment extends Fragment {
    public RecyclerView recyclerView;
    public Resources resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_raise_request, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Must be set before the adapter is created below, because returnRequest reads every title
        // through this field.
        resources = getResources();


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // ServicesAdapter receives the titles in the order built by returnRequest.
        ServicesAdapter servicesAdapter = new ServicesAdapter(getActivity(), "RaiseRequest", returnRequest(), "");
        recyclerView.setAdapter(servicesAdapter);
        return rootView;
    }




    /**
     * Builds the list in display order: cheque book, debit card PIN, block/unblock, hotlist,
     * nominee update. A new list is made on each call.
     */
    private ArrayList<String> returnRequest() {
        ArrayList<String> requestTitle = new ArrayList<>();
        requestTitle.add(resources.getString(R.string.cheque_book_services));
        requestTitle.add(resources.getString(R.string.generate_Reset_debit_card_pin));
        requestTitle.add(resources.getString(R.string.block_unblock_debit_card));
        requestTitle.add(resources.getString(R.string.hotlist_debit_card));
        requestTitle.add(resources.getString(R.string.request_for_nominee_updation));

        return requestTitle;

    }



}
