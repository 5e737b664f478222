/*
 * Handles a tap on an account in AccountListAdapter. In "From" mode it rejects an account equal to
 * the fund transfer's destination. Otherwise it records the selection and sends a balance enquiry,
 * with the adapter passed as the response handler. In any other mode it passes the account
 * straight to selectAccount.
 */
package app.account.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.utils.JnkApplication;

import app.network.request.AccountRequest;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import org.json.JSONObject;

public class AccountSelectClickListener implements View.OnClickListener {
    public final AccountListAdapter host;
    public final AccountModel account;
    public final int position;

    public AccountSelectClickListener(AccountListAdapter host, AccountModel account, int position) {
        this.host = host;
        this.account = account;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If FundTransferModel has no instance, a tap in this mode does nothing.
        if (host.accountSelectMode != null && host.accountSelectMode.equals("From")) {
            FundTransferModel fundTransferModel = FundTransferModel.getInstance();
            if (fundTransferModel != null) {
                // A case-insensitive match on account number blocks using the destination account
                // as the source.
                if (fundTransferModel.toAccountNumber != null && fundTransferModel.toAccountNumber.equalsIgnoreCase(account.getAccNum())) {
                    AppUtils.showToast(host.context, host.context.getResources().getString(R.string.identical_from_to_account));
                } else {
                    // Stored before the network check, so the selection changes even when no
                    // request is sent.
                    host.selectedPosition = position;
                    boolean isConnected = AppUtils.isNetworkConnected(host.context);
                    if (isConnected) {
                        String accountNo = account.getAccNum();
                        Context context = host.context;
                        final AccountRequest requestGenerator = new AccountRequest(context, BaseRequest.SubAction.BalanceEnquiryService, BaseRequest.Action.BalanceEnquiryService);
                        // The request carries the session value stored under "FKDC" and the tapped
                        // account number.
                        JSONObject request = requestGenerator.buildAccountRequest(SessionManager.getInstance().getValue("FKDC"), accountNo);
                        String loader = host.context.getString(R.string.please_wait);
                        boolean connected = AppUtils.isNetworkConnected(context);
                        if (connected) {
                            // The progress dialog is only shown for an activity that is not
                            // finishing, since a dialog needs a live window.
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                host.progressDialog = ProgressDialog.show(context, "", loader, true);
                                host.progressDialog.setCancelable(false);
                            }
                            host.client = ApiClient.getInstance(context);
                            // The adapter fills both listener arguments, and the context is cast
                            // to AppCompatActivity, so this path needs such a context.
                            host.client.sendRequest("BalanceEnquiryService", 1, request, host, host, (AppCompatActivity) context, host.rootView);
                        } else {
                            // Reached only if the connection drops between the two checks; it
                            // clears any progress dialog and reports through a snackbar instead of
                            // a toast.
                            host.dismissProgress();
                            AppUtils.showSnackbar(host.rootView, JnkApplication.instance, context.getString(R.string.no_network));
                        }
                    } else {
                        AppUtils.showToast(host.context, host.context.getResources().getString(R.string.no_network));
                    }
                }
            }
        } else {
            host.selectedPosition = position;
            AccountModel model = account;
            // Outside "From" mode no balance is fetched; the adapter's lastBalance is passed on as
            // it is.
            host.selectAccount(model, model.getAccTypeCode(), account.getAccType(), account.getAccSubType(), account.getAccNum(), host.lastBalance, host.selectedPosition);
        }
    }
}
