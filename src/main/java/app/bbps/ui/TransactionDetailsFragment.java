/*
 * Shows a list of bill-detail entries passed in through the fragment arguments and offers a button
 * back to the dashboard. onCreate reads the billDetailsList parcelable list. onCreateView sets the
 * host activity's title, lays the entries out vertically through BillDetailsAdapter2 and makes
 * this fragment the home button's click handler.
 */
package app.bbps.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;

import app.bbps.adapter.BillDetailsAdapter2;

import java.util.ArrayList;
import java.util.Objects;

public class TransactionDetailsFragment extends Fragment implements View.OnClickListener {

    public Button homeButton;
    public RecyclerView transactionDetailsRecycler;
    public ArrayList<PayBillDetailsModel> billDetails;
    public Resources resources;
    public BillDetailsAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, billDetails stays null, and that null is passed to the adapter in
            // onCreateView.
            billDetails = getArguments().getParcelableArrayList("billDetailsList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_bill_transaction_details, container, false);
        transactionDetailsRecycler = rootView.findViewById(R.id.transaction_details_recycler_view);
        resources = getResources();
        homeButton = (Button) rootView.findViewById(R.id.btn_Home);
        homeButton.setOnClickListener(this);
        ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).setTitleText(resources.getString(R.string.Transaction_details));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        transactionDetailsRecycler.setLayoutManager(layoutManager);
        adapter = new BillDetailsAdapter2(getActivity(),billDetails);
        transactionDetailsRecycler.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Starts the dashboard and finishes the current host activity, so the back button does not
        // return to these details.
        Intent intent = new Intent(getActivity(), DashBoardNavigationActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

}
