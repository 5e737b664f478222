/*
 * Shows a read-only list of label/value rows for one tracked request taken from the fragment's
 * arguments. A tag of ChequeBook or DebitCard chooses the row set and the action bar title.
 * onCreate reads the tag and the serialized request, onCreateView sets the title and builds the
 * rows, and a RecyclerView adapter displays them. getDetailValue turns the request's optional
 * fields into display text, using N/A for missing ones.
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

import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.navigation.model.TrackDetailsModel;
import com.misanor.kdcc.navigation.model.TrackRequestModal;
import com.misanor.kdcc.R;

import app.navigation.adapter.TrackDetailsAdapter;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

public class TrackRequestDetailsFragment extends Fragment {
    public View rootView;
    public RecyclerView detailsRecycler;
    public Resources resources;

    public String trackingTag;
    public TrackRequestModal trackRequest;
    public TrackDetailsAdapter detailsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, which depends on both values; without
        // arguments both stay null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            trackingTag = arguments.getString("TrackRequestTag");
            trackRequest = (TrackRequestModal) arguments.getSerializable("TrackRequestModel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_track_request_details, container, false);
        resources = getResources();

        detailsRecycler = rootView.findViewById(R.id.rv_acc_details);


        // Any other tag leaves the title unchanged, and the cast requires the host activity to be
        // a NavigationDetailsActivity.
        if (trackingTag != null && trackingTag.equals("ChequeBook")) {
            ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(resources.getString(R.string.track_request_cheque_book));
        } else if (trackingTag != null && trackingTag.equals("DebitCard"))
            ((NavigationDetailsActivity) Objects.requireNonNull(getActivity())).setActionBarTitle(resources.getString(R.string.track_request_atm_debit_card));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        detailsRecycler.setLayoutManager(layoutManager);
        // Rows are built once, when the view is created, into a fresh list for the adapter.
        detailsAdapter = new TrackDetailsAdapter(getActivity(), prepareDetailsAdapter());
        detailsRecycler.setAdapter(detailsAdapter);
        return rootView;
    }

    /**
     * Both branches start with reference id, creation date and account, and end with status.
     * Cheque book adds book type and leaf count, debit card adds a masked card number, and any
     * other tag gives an empty list. trackingTag is dereferenced directly here, so a null tag
     * throws a NullPointerException.
     */
    private ArrayList<TrackDetailsModel> prepareDetailsAdapter() {

        ArrayList<TrackDetailsModel> detailsList = new ArrayList<>();
        if (trackingTag.equals("ChequeBook")) {
            detailsList.add(new TrackDetailsModel(getString(R.string.str_reference_id), trackRequest.getRequestNumber()));
            detailsList.add(new TrackDetailsModel(getString(R.string.str_created_on), trackRequest.getCreatedOn()));
            String accNumber = getDetailValue(null, 0);
            String branchCode = getDetailValue(null, 1);
            String accountNumber = null;
            // The account row is the number formatted by formatInGroupsOfFour, then " | " and the
            // branch code. A missing account shows N/A alone, even when a branch code exists.
            if (!accNumber.equalsIgnoreCase("N/A"))
                accountNumber = AppUtils.formatInGroupsOfFour(accNumber) + " | " + branchCode;
            else
                accountNumber = "N/A";
            detailsList.add(new TrackDetailsModel(getString(R.string.str_account_number), accountNumber));
            // Index 4 is book type and index 3 is leaf count, following the array order in
            // getDetailValue.
            detailsList.add(new TrackDetailsModel(getString(R.string.book_type), getDetailValue(null, 4)));
            String text = getDetailValue(null, 3);
            detailsList.add(new TrackDetailsModel(getString(R.string.str_number_of_leaves), text));
            detailsList.add(new TrackDetailsModel(getString(R.string.str_status), trackRequest.getStatus()));
        } else if (trackingTag.equals("DebitCard")) {
            detailsList.add(new TrackDetailsModel(getString(R.string.str_reference_id), trackRequest.getRequestNumber()));
            detailsList.add(new TrackDetailsModel(getString(R.string.str_created_on), trackRequest.getCreatedOn()));
            String accNumber = getDetailValue(null, 0);
            String branchCode = getDetailValue(null, 1);
            String accountNumber = null;
            if (!accNumber.equalsIgnoreCase("N/A"))
                accountNumber = AppUtils.formatInGroupsOfFour(accNumber) + " | " + branchCode;
            else
                accountNumber = "N/A";
            detailsList.add(new TrackDetailsModel(getString(R.string.str_account_number), accountNumber));
            String cardNumber = getDetailValue(null, 2);
            String maskedCardNumber = null;
            // Only a card number that is present is masked; N/A is shown as it is.
            if (!cardNumber.equalsIgnoreCase("N/A"))
                maskedCardNumber = AppUtils.maskCardNumber(cardNumber);
            else
                maskedCardNumber = "N/A";
            detailsList.add(new TrackDetailsModel(getString(R.string.debit_card_number), maskedCardNumber));
            detailsList.add(new TrackDetailsModel(getString(R.string.str_status), trackRequest.getStatus()));
        }
        return detailsList;
    }

    public final String getDetailValue(String details, int index) {
        // The request's account (0), branch (1), card (2), leaves (3) or book type (4); "N/A"
        // when it has none
        String[] values = {trackRequest.getAccountNumber(), trackRequest.getBranchCode(), trackRequest.getCardNumber(), trackRequest.getNoOfLeaves(), trackRequest.getBookType()};
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException. Null and empty values
        // both become N/A, which callers check for before formatting.
        return values[index] == null || values[index].isEmpty() ? "N/A" : values[index];
    }

}
