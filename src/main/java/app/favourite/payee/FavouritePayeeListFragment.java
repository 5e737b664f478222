/*
 * Shows the favourite payee accounts for one payee category as a vertical scrolling list. The list
 * and category arrive through the two-argument constructor. onCreateView inflates the layout and
 * binds an AccountAdapter, built from that list, the category and the root view, to the
 * RecyclerView.
 */
package app.favourite.payee;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fundtransfer.payee.AccountAdapter;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.model.AccountModel;

import java.util.ArrayList;

public class FavouritePayeeListFragment extends Fragment {

    /**
     * Holds the caller's list object itself, so the adapter, this fragment and the caller all
     * share one list.
     */
    public ArrayList<AccountModel> accounts;

    public RecyclerView recyclerView;
    /**
     * Stays null when the fragment comes from the no-arg constructor, and is handed to the adapter
     * as it is.
     */
    public String payeeCategory;
    public View rootView;

    /**
     * Takes its data in the constructor, so a fragment recreated by the framework through the
     * no-arg path starts with an empty list and no category.
     */
    public FavouritePayeeListFragment() {
        this.accounts = new ArrayList<>();
    }

    /**
     * Suppresses the lint warning against non-default fragment constructors; this is the
     * constructor that supplies real data.
     */
    @SuppressLint("ValidFragment")
    public FavouritePayeeListFragment(ArrayList<AccountModel> favouritePayees, String payeeCategory) {
        this.accounts = favouritePayees;
        this.payeeCategory = payeeCategory;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favourite_payee_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerFavPayee);
        TextView tvWarning = (TextView) rootView.findViewById(R.id.tvWarning);

        // A vertical LinearLayoutManager makes the list a single column that scrolls top to
        // bottom.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter also gets the inflated root view, so it can reach views outside the list
        // itself.
        AccountAdapter accountAdapter = new AccountAdapter(getActivity(), accounts, payeeCategory, rootView);
        recyclerView.setAdapter(accountAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
