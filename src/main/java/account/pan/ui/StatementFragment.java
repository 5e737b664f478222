/*
 * Loads a mini statement and runs a balance enquiry for one account, and handles both network
 * replies in this fragment. requestMiniStatement and the funds button each build a JSON request
 * and pass it to sendRequest, which checks connectivity, shows a progress indicator and hands the
 * request to the shared ApiClient with this fragment as both success and error listener.
 * onResponse tells the two replies apart with ApiClient.isLastTag: a statement reply fills the
 * list or shows the empty text or a retry dialog, and a balance reply updates the AccountModel and
 * leaves for FundTransferActivity. The progress widgets, account and statement list are fields
 * shared across these calls.
 */
package account.pan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.model.MiniStatementModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.fundTransfer.StatementDetailsActivity;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.utils.Constants;

import app.account.adapter.MiniStatementAdapter;
import app.kol.request.KolRequest;
import app.network.request.AccountRequest;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import app.util.ErrorLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatementFragment extends Fragment implements Listener<JSONObject>,
        ErrorListener, DialogCallback {

    /**
     * The class name doubles as the flowIdentifier extra sent to FundTransferActivity.
     */
    public static final String TAG = StatementFragment.class.getName();

    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public MiniStatementAdapter adapter;
    public ArrayList<MiniStatementModel> miniStatements;
    public String mobileNo;
    public String accNum;
    public String accTypeCode;
    public TextView noTransactionText;

    public Button statementButton;
    public Button fundsButton;
    public DialogCallback dialogListener;
    public ProgressBar progressBar;
    public ProgressDialog progressDialog;
    public View rootView;
    public AccountModel account;
    public ApiClient requestHelper;

    /**
     * Values passed here are kept in fields, not in the arguments bundle; onSaveInstanceState keeps
     * mobileNo, accNum and account for a fragment rebuilt through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public StatementFragment(String mobileNo, String accNum, AccountModel account) {
        this.mobileNo = mobileNo;
        this.accNum = accNum;
        this.account = account;
    }

    public StatementFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppUtils.log("Attach", "Statement");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The error dialog reports back through this listener, which routes Retry and Cancel to
        // onRetry and onCancel below.
        dialogListener = this;

        // Saved values are used only when account is still null, which is the case for a fragment
        // rebuilt through the empty constructor; a fragment created with values keeps them.
        if (savedInstanceState != null && account == null) {
            mobileNo = savedInstanceState.getString("mobileNo");
            accNum = savedInstanceState.getString("accNum");
            account = savedInstanceState.getParcelable("account");
        }

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys must match the ones read back in onCreate.
        outState.putString("mobileNo", mobileNo);
        outState.putString("accNum", accNum);
        outState.putParcelable("account", account);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statement, container, false);
        // account must be non-null here; a fragment made with the empty constructor and no saved
        // state throws at this line.
        accTypeCode = account.getAccTypeCode();
        statementButton = rootView.findViewById(R.id.btnStatement);
        fundsButton = rootView.findViewById(R.id.btnFunds);
        recyclerView = rootView.findViewById(R.id.rvStatement);
        progressBar = rootView.findViewById(R.id.statementProgressBar);
        noTransactionText = rootView.findViewById(R.id.txtErrorNoTransaction);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);

        // For the LAA and TDA type codes the funds button is hidden; because it stays GONE, a
        // downward scroll (dy > 0) matches no branch of the listener, while an upward scroll or dy
        // == 0 sets the statement button VISIBLE.
        if (accTypeCode != null && (accTypeCode.equalsIgnoreCase("LAA") ||
                accTypeCode.equalsIgnoreCase("TDA"))) {
            fundsButton.setVisibility(View.GONE);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && fundsButton.getVisibility() == View.VISIBLE) {
                        statementButton.setVisibility(View.VISIBLE);
                    } else if (dy < 0 && fundsButton.getVisibility() != View.VISIBLE) {
                        statementButton.setVisibility(View.VISIBLE);
                    } else if (dy == 0) {
                        statementButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Every branch sets both buttons VISIBLE, so scrolling only ever shows them; for
            // example dy = -20 while funds is visible matches no branch, and dy = 20 re-shows
            // both.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && fundsButton.getVisibility() == View.VISIBLE) {
                        fundsButton.setVisibility(View.VISIBLE);
                        statementButton.setVisibility(View.VISIBLE);

                    } else if (dy < 0 && fundsButton.getVisibility() != View.VISIBLE) {
                        fundsButton.setVisibility(View.VISIBLE);
                        statementButton.setVisibility(View.VISIBLE);
                    } else if (dy == 0) {
                        fundsButton.setVisibility(View.VISIBLE);
                        statementButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole AccountModel goes to StatementDetailsActivity as the STATEMENT_MODEL
                // parcelable.
                Intent intent = new Intent(getActivity(), StatementDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("STATEMENT_MODEL", account);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        fundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accNo = account.getAccNum();
                // The balance enquiry pairs the session value stored under FKDC with the account
                // number, and the mode string passed below is what sendRequest and onResponse test
                // to pick the progress dialog and the balance branch.
                AccountRequest request = new AccountRequest(getActivity(),
                        BaseRequest.SubAction.BalanceEnquiryService,
                        BaseRequest.Action.BalanceEnquiryService);
                JSONObject response = request.buildAccountRequest(SessionManager.getInstance().
                        getValue("FKDC"), accNo);
                sendRequest(getActivity(), response, getString(R.string.please_wait), "BalanceEnquiryService");
            }
        });
        return rootView;
    }

    /**
     * Builds the statement request and sends it; it reads accTypeCode and the list and progress
     * views set in onCreateView, so it must run after the view exists. The list stays hidden until
     * a reply arrives.
     */
    public final void requestMiniStatement() {
        recyclerView.setVisibility(View.GONE);
        Context context = getActivity();
        JSONObject request = null;
        String serviceMode = "MiniStatementService";
        KolRequest kolObj = new KolRequest(getActivity(),
                BaseRequest.SubAction.MiniStatementService, BaseRequest.Action.MiniStatementService);
        kolObj.inputParam = new JSONObject();
        try {
            kolObj.inputParam.put("language", "en_US");
            kolObj.inputParam.put("mobileNo", mobileNo);
            kolObj.inputParam.put("accNum", accNum);
            kolObj.inputParam.put("accountType", accTypeCode);
            // customerId comes from the session value stored under THMD.
            kolObj.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
            // The parameters are nested under inputParam inside the KolRequest body, beside an
            // entityId of KOL.
            kolObj.response.put("inputParam", kolObj.inputParam);
            kolObj.response.put("entityId", "KOL");
        } catch (JSONException e) {
            // A JSONException is only logged; the partly built request is still sent below.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
        request = kolObj.response;

        sendRequest(context, request, getString(R.string.please_wait), serviceMode);
    }

    /**
     * Balance enquiries show a modal ProgressDialog, created only if the host activity exists and
     * is not finishing; every other mode shows the inline progress bar. Without a network the
     * matching indicator is cleared, a snackbar is shown and nothing is sent.
     */
    public final void sendRequest(Context context, JSONObject request, String message, String serviceMode) {
        if (AppUtils.isNetworkConnected(context)) {

            if (serviceMode == "BalanceEnquiryService") {
                Activity activity = getActivity();
                if (activity instanceof Activity && !activity.isFinishing()) {
                    progressDialog = ProgressDialog.show(activity, "", message, true);
                    progressDialog.setCancelable(false);
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }

            requestHelper = ApiClient.getInstance(context);
            // This fragment serves as both success and error listener, so replies arrive in
            // onResponse or onErrorResponse; the service mode is handed to ApiClient along with
            // the request.
            requestHelper.sendRequest(serviceMode, Request.Method.POST, request, this, this, getActivity(), rootView);
        } else {
            if (serviceMode == "BalanceEnquiryService") {
                hideProgressDialog();
            } else {
                progressBar.setVisibility(View.GONE);
            }
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    public void hideProgressDialog() {
        // The dialog exists only once a balance enquiry has started, hence the null check; it is
        // dismissed only while still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply wrapped in a data object is unwrapped first, so wrapped and bare replies both
        // reach the status checks below.
        JSONObject resp = ((JSONObject) response);
        try {
            if (resp.has("data")) {
                resp = resp.getJSONObject("data");
            }
            // ApiClient.isLastTag decides which request this reply belongs to, using the same mode
            // strings passed to sendRequest.
            if (ApiClient.isLastTag("MiniStatementService")) {
                progressBar.setVisibility(View.GONE);
                AppUtils.log("MiniStatementService", resp.toString());
                // Status 00 is the success branch; a success reply without responseParameter
                // changes neither the list nor the empty text.
                if (resp.has("status") && resp.getString("status").equals("00")) {
                    resp.getString("msg");
                    if (resp.has("responseParameter")) {
                        JSONObject responseParameter = resp.getJSONObject("responseParameter");
                        responseParameter.getInt("txnCount");
                        miniStatements = new ArrayList<>();
                        if (responseParameter.has("transactionDetails")) {
                            JSONArray transactionDetails = responseParameter.getJSONArray("transactionDetails");

                            // Each array element is read as a JSON string and mapped to
                            // MiniStatementModel with Gson; a missing transactionDetails array
                            // leaves the list empty, so the no-transactions text is shown.
                            for (int i = 0; i < transactionDetails.length(); i++) {
                                String record = transactionDetails.getString(i);
                                MiniStatementModel miniStatement = new Gson().fromJson(record, MiniStatementModel.class);
                                miniStatements.add(miniStatement);
                            }
                        }
                        if (miniStatements.size() > 0) {
                            adapter = new MiniStatementAdapter(getActivity(), miniStatements);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            noTransactionText.setVisibility(View.VISIBLE);

                        }
                    }
                } else {
                    // Any other status hides the list and shows the server's msg in a dialog
                    // tagged AccountStatement with Retry and Cancel, handled by onRetry and
                    // onCancel.
                    recyclerView.setVisibility(View.GONE);
                    String message = resp.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), dialogListener, message, Constants.ErroDialogTag.AccountStatement, "Retry", "Cancel");
                }
            } else if (ApiClient.isLastTag("BalanceEnquiryService")) {
                hideProgressDialog();
                if (resp.has("status") && resp.getString("status").equals("00")) {
                    if (resp.has("responseParameter")) {
                        JSONObject rsp = resp.getJSONObject("responseParameter");
                        String strBalance = rsp.getString("availableBalance");
                        // The server text is normalised through Double, so "1500" becomes "1500.0"
                        // for the transfer screen while the account keeps the raw string; a
                        // non-numeric value throws, is logged by the catch below, and no transfer
                        // screen opens.
                        String balance = strBalance != null ? "" + Double.parseDouble(strBalance) : "";

                        if (account != null) {
                            account.setBalance(strBalance);
                            account.setBalanceUpdateRequired(false);
                            account.setBalanceVisible(false);
                        }

                        openFundTransfer(account.getAccType(), account.getAccNum(), balance);
                    }
                } else {
                    // On a failed enquiry the balance shows as "--" and is marked as still needing
                    // an update, and the transfer screen opens with "--".
                    if (account != null) {
                        account.setBalance("--");
                        account.setBalanceUpdateRequired(true);
                        account.setBalanceVisible(false);
                    }

                    openFundTransfer(account.getAccType(), account.getAccNum(), "--");
                }
            }
        } catch (Exception e) {
            // Any JSON or parse failure in either branch is logged and the reply is otherwise
            // dropped.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BankApp");
        }
    }

    /**
     * Fills the shared FundTransferModel instance with the source account and balance, then starts
     * FundTransferActivity and finishes the host activity. The type is mapped by substring:
     * "Savings Account" contains "Saving" and becomes "Savings A/C", a type containing "Current"
     * becomes "Current A/C", and any other is copied as is.
     */
    public final void openFundTransfer(String accType, String accNum, String balance) {
        Intent intent = new Intent(getActivity(), FundTransferActivity.class);

        FundTransferModel fundTransferModel = FundTransferModel.getInstance();
        fundTransferModel.fromAccountNumber = accNum;
        if(accType != null && accType.contains("Saving")) {
            fundTransferModel.fromAccountType = "Savings A/C";
        } else if(accType != null && accType.contains("Current")) {
            fundTransferModel.fromAccountType = "Current A/C";
        } else {
            fundTransferModel.fromAccountType = accType;
        }

        fundTransferModel.fromBalance = balance;
        intent.putExtra("flowIdentifier", TAG);
        startActivity(intent);
        getActivity().finish();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both indicators are cleared because an error can follow either kind of request.
        hideProgressDialog();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // Only the statement dialog's tag is handled: the list is reset and the statement is
        // requested again.
        if (tag == Constants.ErroDialogTag.AccountStatement) {
            miniStatements = new ArrayList<>();
            requestMiniStatement();
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
        // Cancelling the statement error dialog leaves the screen through the host activity's back
        // handling.
        if (tag == Constants.ErroDialogTag.AccountStatement) {
            Activity activity = getActivity();
            activity.onBackPressed();
        }
    }
}
