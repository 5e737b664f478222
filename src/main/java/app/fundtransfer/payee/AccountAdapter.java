/*
 * Shows the user's own accounts as rows and, once a balance reply arrives, returns the chosen
 * account to the calling activity with result code 224. Binding attaches a BalanceEnquiryListener
 * to each row, while the adapter itself is the Volley success and error listener, so both replies
 * land in onResponse and onErrorResponse here. Both callbacks first dismiss progressDialog.
 * onResponse reads the account at selectedIndex, so that index must name the requested account
 * before a reply comes. returnResult casts context to AppCompatActivity and finishes it, so the
 * adapter must be built with that activity as its context.
 */
package app.fundtransfer.payee;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;

import com.android.volley.Response;
import app.util.ErrorLogger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the user's own accounts. When the balance enquiry for the selected account
 * answers, the account is handed back to the calling activity as its result.
 */

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> implements Response.Listener, Response.ErrorListener {

    /**
     * Shared with the balance request; either callback dismisses it if it is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Last balance text parsed in onResponse and passed on to returnResult.
     */
    public String balance;
    public Context context;
    public ArrayList<AccountModel> accounts;
    public String flowType;
    public View view;
    /**
     * Index into accounts that onResponse uses to pick the account a reply belongs to.
     */
    public int selectedIndex;
    /**
     * Unless this is set, onResponse throws straight into its catch and only logs.
     */
    public ApiClient balanceService;

    /**
     * The list is stored by reference, so the balance updates made in onResponse change the
     * caller's models too.
     */
    public AccountAdapter(Context context, ArrayList<AccountModel> accounts, String flowType, View view) {
        this.context = context;
        this.accounts = accounts;
        this.flowType = flowType;
        this.view = view;
    }

    @Override
    public AccountAdapter.AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Layout params are set by hand because inflating with a null parent leaves the row
        // without any; MATCH_PARENT lets the row span the list width.
        View accountView = View.inflate(context, R.layout.within_bene_cell_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountView.setLayoutParams(layoutParams);
        AccountAdapter.AccountViewHolder viewHolder = new AccountViewHolder(accountView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AccountAdapter.AccountViewHolder holder, int position) {

        final AccountModel item = accounts.get(position);
        final String accountNum = item.getAccNum();

        int lastFour = item.getAccNum().length();

        String fourGroups = AppUtils.formatInGroupsOfFour(accountNum);
        holder.accountNumberText.setText(ErrorLogger.newMessage("").append(fourGroups).toString());

        // Example: "Savings Account" becomes "Savings A/C"; replace changes every occurrence, and
        // a null type skips the replace.
        String accTypeSpringCase = item.getAccType();
        if (null != accTypeSpringCase && accTypeSpringCase.contains("Account"))
            accTypeSpringCase = accTypeSpringCase.replace("Account", "A/C");
        holder.accountTypeText.setText(accTypeSpringCase);

        SessionManager.getInstance().getValue("VFKS");
        // A tap hands this adapter, the row's account and its bind-time position to
        // BalanceEnquiryListener.
        holder.cellLayout.setOnClickListener(new BalanceEnquiryListener(this, item, position));

        // Greys the row whose number matches, ignoring case, the fromAccountNumber already held in
        // the shared FundTransferModel instance.
        FundTransferModel model = FundTransferModel.getInstance();
        if (model != null) {
            String fromAccNum = model.fromAccountNumber;
            if (fromAccNum != null && fromAccNum.equalsIgnoreCase(item.getAccNum())) {
                ErrorLogger.setTextColor(context, R.color.colorDarkerGrey, holder.accountNumberText);
                ErrorLogger.setTextColor(context, R.color.colorDarkerGrey, holder.payeeNameText);
            }
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Packs the account into the result Intent; payerType is fixed to "Self Account" and beneName
     * is left empty.
     */
    public final void returnResult(String accTypeCode, String accType, String accNumber, String balance) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("accTypeCode", accTypeCode);
        returnIntent.putExtra("accountType", accType);
        returnIntent.putExtra("accountNumber", accNumber);
        returnIntent.putExtra("accountBalance", balance);
        returnIntent.putExtra("payerType", "Self Account");
        returnIntent.putExtra("beneName", "");
        ((AppCompatActivity) context).setResult(224, returnIntent);
        ((AppCompatActivity) context).finish();
    }

    /**
     * A failed request only closes the progress dialog; no result is set and the activity stays
     * open.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
    }

    @Override
    public void onResponse(Object respObj) {

        // The cast sits outside the try, so a reply that is not a JSONObject throws
        // ClassCastException here instead of being logged.
        JSONObject response = (JSONObject) respObj;
        dismissProgress();

        try {

            // without a request service the failure is only logged by the catch below
            if (balanceService == null) {
                throw new NullPointerException();
            }
            // Replies are handled only when the last request tag was "BalanceEnquiryService",
            // compared ignoring case; any other reply is ignored once the dialog is closed.
            if (ApiClient.getLastTag().equalsIgnoreCase("BalanceEnquiryService")) {
                // Status "00" counts as success; a missing or different status takes the else
                // branch and returns "--".
                if (response.has("status") && response.getString("status").equals("00")) {

                    // A success without responseParameter sets no result and leaves the activity
                    // open.
                    if (response.has("responseParameter")) {
                        JSONObject responseParameter = response.getJSONObject("responseParameter");

                        // getString throws if availableBalance is absent, so the catch logs it and
                        // no result is returned.
                        String availableBalance = responseParameter.getString("availableBalance");
                        if (null != availableBalance) {
                            // Reformats through a double: "1250.00" becomes "1250.0". A
                            // non-numeric value throws NumberFormatException into the catch.
                            balance = Double.parseDouble(availableBalance) + "";
                        }

                        // The model keeps the raw text, while the result carries the reformatted
                        // balance.
                        AccountModel accountModel = accounts.get(selectedIndex);
                        if (accountModel != null) {
                            accountModel.setBalance(availableBalance);
                            accountModel.setBalanceUpdateRequired(false);
                            accountModel.setBalanceVisible(false);
                        }

                        returnResult(accountModel.getAccTypeCode(), accountModel.getAccType(), accountModel.getAccNum(), balance);
                    }
                } else {

                    // Failure path: the model gets "--" with balanceUpdateRequired true, and the
                    // same "--" is returned as the balance.
                    AccountModel accountModel = accounts.get(selectedIndex);
                    if (accountModel != null) {
                        accountModel.setBalance("--");
                        accountModel.setBalanceUpdateRequired(true);
                        accountModel.setBalanceVisible(false);
                    }
                    returnResult(accountModel.getAccTypeCode(), accountModel.getAccType(), accountModel.getAccNum(), "--");


                }
            }
        } catch (Exception e) {
            // Any exception raised while handling the reply, including an out-of-range
            // selectedIndex, is logged here, and then no result is set.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "ACME");
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void dismissProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Holds the row views, found once per inflated row; payeeNameText is only used here to grey
     * the source account.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout cellLayout;
        public TextView accountNumberText;
        public TextView payeeNameText;
        public TextView accountTypeText;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            cellLayout = itemView.findViewById(R.id.cellAccount);
            accountNumberText = itemView.findViewById(R.id.tvPayeeAccountNumber);
            payeeNameText = itemView.findViewById(R.id.tvPayeeName);
            accountTypeText = itemView.findViewById(R.id.tv_account);
            ImageView imgDelete = itemView.findViewById(R.id.img_delete);
        }
    }
}
