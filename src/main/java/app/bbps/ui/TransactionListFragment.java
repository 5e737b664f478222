/*
 * Shows a vertical list of past payments taken from the list passed under
 * SearchPaymentDetailsList, and titles the host activity with the transaction-history string. The
 * fragment registers itself as the RecentPaymentsAdapter's listener.
 */
package app.bbps.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.hexagonbbps.model.PayBillDetailsModel;

import app.bbps.adapter.RecentPaymentsAdapter;
import app.bbps.model.PaymentDetails;

import java.util.ArrayList;
import java.util.Objects;

public class TransactionListFragment extends Fragment implements RecentPaymentsAdapter.RecentPaymentsListener {

    public Resources resources;
    public RecyclerView recyclerView;
    /**
     * Filled in onCreate; it stays null if no arguments were given.
     */
    public ArrayList<PaymentDetails> searchPaymentDetails;
    public ArrayList<PayBillDetailsModel> billDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast to ArrayList is checked at run time but the element type is not, so the
            // caller must store PaymentDetails items under this key.
            searchPaymentDetails = (ArrayList<PaymentDetails>) getArguments().getSerializable("SearchPaymentDetailsList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        resources = getResources();
        ((OmniBBPSActivity) Objects.requireNonNull(getActivity())).setTitleText(resources.getString(R.string.bbps_transaction_history));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        RecentPaymentsAdapter adapter = new RecentPaymentsAdapter(getActivity(), searchPaymentDetails);
        // Assigning the listener field after construction sends the adapter's callbacks to this
        // fragment.
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        return rootView;
    }

}
