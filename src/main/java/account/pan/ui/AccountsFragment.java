/*
 * Shows one type of account in a vertical RecyclerView, or a formatted warning when the list is
 * null or empty. The account type, flow identifier and list arrive through the three-argument
 * constructor and are read only when the view is built, so they must be set before onCreateView.
 * When the type text matches the fixed-deposit or recurring-deposit tab title, the bottom button
 * gets its label and is shown, and a tap opens DepositsActivity with that type.
 */
package account.pan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.deposits.DepositsActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;

import java.util.ArrayList;

import app.account.adapter.AccountListAdapter;
import app.payee.DeleteCallback;
import app.payee.FavouriteCallback;

public class AccountsFragment extends Fragment implements View.OnClickListener{


    public RecyclerView accountsRecycler;
    public Resources resources;
    /**
     * An anonymous FavouriteCallback that overrides nothing; it is handed to AccountListAdapter as
     * the adapter's callback.
     */
    public FavouriteCallback callbacks = new FavouriteCallback() {
    };
    public Button openDepositButton;
    public ArrayList<AccountModel> accounts;
    public String accountType;
    public String flowIdentifier;
    public TextView warningText;

    public AccountsFragment() {
    }

    /**
     * The values live only in fields, not in the arguments bundle, so a fragment rebuilt through
     * the empty constructor has a null list and type and takes the warning branch in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public AccountsFragment(String accountType, String flowIdentifier, ArrayList<AccountModel> accounts) {
        this.accountType = accountType;
        this.flowIdentifier = flowIdentifier;
        this.accounts = accounts;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only when hosted by FundTransferActivity is the host cast to DeleteCallback; a host that
        // does not implement it fails here with a message naming the context.
        if (context instanceof FundTransferActivity) {
            try {
                DeleteCallback deleteCallback = (DeleteCallback) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement Delete and Update Bene");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts, container, false);
        resources = this.getResources();

        accountsRecycler = view.findViewById(R.id.accountsRecycler);
        warningText = view.findViewById(R.id.tvWarning);
        openDepositButton = view.findViewById(R.id.btn_open_fd_rd);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        accountsRecycler.setLayoutManager(layoutManager);
        // A null list and an empty list are treated the same: the list is hidden and the warning
        // shows the type substituted into the str_empty_account_type format.
        if (accounts == null || accounts.isEmpty()) {
            accountsRecycler.setVisibility(View.GONE);
            warningText.setText(String.format(getResources().getString(R.string.str_empty_account_type), accountType));
            warningText.setVisibility(View.VISIBLE);
        } else {
            AccountListAdapter adapter = new AccountListAdapter(callbacks, getActivity(), accounts, flowIdentifier, view);
            accountsRecycler.setAdapter(adapter);
            accountsRecycler.setVisibility(View.VISIBLE);
            warningText.setVisibility(View.GONE);
        }

        // The type is compared with the tab title strings ignoring case; any other type leaves the
        // button as the layout defines it, though its click listener is still set below.
        if (accountType != null && accountType.equalsIgnoreCase(resources.getString(R.string.str_fd_tab_title))) {
            openDepositButton.setText(resources.getString(R.string.open_fd));
            openDepositButton.setVisibility(View.VISIBLE);
        } else if (accountType != null && accountType.equalsIgnoreCase(resources.getString(R.string.str_rd_tab_title))) {
            openDepositButton.setVisibility(View.VISIBLE);
            openDepositButton.setText(resources.getString(R.string.open_rd));
        }
        openDepositButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_open_fd_rd) {
            Intent intent = new Intent(getActivity(), DepositsActivity.class);
            // The extra named flowIdentifier carries accountType, the tab title text, not the
            // flowIdentifier field.
            intent.putExtra("flowIdentifier", accountType);
            startActivity(intent);
        }
    }
}
