/*
 * Shows accounts as RecyclerView rows: the account number in groups, a balance or a mask, and a
 * label picked from the account type code. Row taps go to AccountSelectClickListener. The adapter
 * is also the Volley listener for a balance enquiry. A reply dismisses the progress dialog, writes
 * the new balance, or "--" on a non-"00" status, into the account at selectedPosition, then calls
 * selectAccount. selectAccount acts on accountSelectMode: "From" and "To" hand the account back to
 * the calling activity and finish it, and any other mode opens AccountInfoActivity.
 */
package app.account.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;

import app.util.ErrorLogger;
import app.network.ApiClient;
import app.payee.FavouriteCallback;
import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountListAdapter extends RecyclerView.Adapter implements Response.Listener<JSONObject>, Response.ErrorListener {
    public Context context;
    public ArrayList<AccountModel> accounts;
    /**
     * "From" and "To" choose the result-returning paths in selectAccount and onBindViewHolder;
     * null or any other value opens account details.
     */
    public String accountSelectMode;
    /**
     * Set only by onResponse from the parsed availableBalance, so "250" is stored as "250.0".
     */
    public String lastBalance;
    /**
     * onResponse reads the account at this index, so it must point at the row whose balance was
     * requested before the reply arrives.
     */
    public int selectedPosition;
    /**
     * When this is null, onResponse only dismisses the dialog and logs, because the thrown
     * exception is caught there.
     */
    public ApiClient client;
    public View rootView;



    /**
     * Keeps the caller's list itself, so balance changes onResponse makes on its AccountModel
     * items are seen by the caller. selectAccount casts context to AppCompatActivity in the "From"
     * and "To" modes.
     */
    public AccountListAdapter(FavouriteCallback callback, Context context, ArrayList<AccountModel> accounts, String accountSelectMode, View rootView) {
        this.context = context;
        this.accounts = accounts;
        this.accountSelectMode = accountSelectMode;
        this.rootView = rootView;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Looks up the views once per cell from all_account_cell_item; cellLayout is the whole row and
     * receives the click listener.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {

        public TextView balanceView;
        public TextView accountNumberView;
        public TextView typeView;
        public LinearLayout cellLayout;

        public AccountViewHolder(View view) {
            super(view);

            this.accountNumberView = (TextView) view.findViewById(R.id.tvAccountNumber);
            this.balanceView = (TextView) view.findViewById(R.id.tvAccountBalance);
            this.typeView = (TextView) view.findViewById(R.id.tvAccountType);
            this.cellLayout = view.findViewById(R.id.cellAccount);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        AccountViewHolder accountViewHolder = (AccountViewHolder) holder;
        AccountModel accountModel = accounts.get(position);
        String accNum = accountModel.getAccNum();
        int length = accountModel.getAccNum().length();

        accountViewHolder.accountNumberView.setText(AppUtils.formatInGroupsOfFour(accNum));

        String accType = accountModel.getAccType();
        String accNameNo = accountModel.getAccNum();
        String balance = accountModel.getBalance();
        String accountCode = accountModel.getAccTypeCode();


        // Only a non-empty balance without "--" is parsed. onResponse stores "--" after a failed
        // enquiry, and that value, like null or empty, shows "XXXX".
        if (balance != null && !balance.contains("--") && balance.length() > 0) {
            double amount = Double.parseDouble(balance);
            accountViewHolder.balanceView.setText(AppUtils.formatBalanceWithDrCr(amount));
        } else {
            accountViewHolder.balanceView.setText("XXXX");
        }


       // Each bind replaces the listener, so a recycled cell always acts on its current account
       // and position.
       accountViewHolder.cellLayout.setOnClickListener(new AccountSelectClickListener(this, accountModel, position));
        if (accountSelectMode != null && accountSelectMode.equals("From")) {
            FundTransferModel selected = FundTransferModel.getSelected();
            // In "From" mode the account already chosen in FundTransferModel is greyed, matched on
            // account number ignoring case; other rows get the layout's colour back.
            ErrorLogger.setTextColor(context, R.color.colorTextPrimary, accountViewHolder.balanceView);
            ErrorLogger.setTextColor(context, R.color.colorTextPrimary, accountViewHolder.accountNumberView);
            if (selected != null && selected.fromAccountNumber != null && selected.fromAccountNumber.equalsIgnoreCase(accountModel.getAccNum())) {
                ErrorLogger.setTextColor(context, R.color.colorDarkerGrey, accountViewHolder.balanceView);
                ErrorLogger.setTextColor(context, R.color.colorDarkerGrey, accountViewHolder.accountNumberView);
            }
        }


        // Any code containing "LAA" gets the loan label; every other code, listed or not, gets the
        // available-balance label, so "SBA" and "XYZ" both show str_available_balance.
        if (accountCode != null && accountCode.contains("LAA")) {
            accountViewHolder.typeView.setText(context.getString(R.string.str_loan_amount));
        } else if (accountCode != null && accountCode.contains("SBA") || accountCode != null && accountCode.contains("CAA") || accountCode != null && accountCode.contains("TDA") || accountCode != null && accountCode.contains("ODA") || accountCode != null && accountCode.contains("CCA")) {
            accountViewHolder.typeView.setText(context.getString(R.string.str_available_balance));
        } else {
            accountViewHolder.typeView.setText(context.getString(R.string.str_available_balance));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are dropped; the params set
        // below make the row fill the width and wrap its height.
        View cellView = View.inflate(this.context, R.layout.all_account_cell_item, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        cellView.setLayoutParams(layoutParams);

        return new AccountViewHolder(cellView);
    }

    @Override
    public void onResponse(JSONObject response) {

        dismissProgress();

        try {
            // the service name is only read through a present client
            if (client == null) {
                throw new NullPointerException();
            }
            // Only replies tagged "BalanceEnquiryService" change an account; other replies just
            // dismiss the dialog.
            if (ApiClient.isLastTag("BalanceEnquiryService")) {
                // Status "00" with a responseParameter stores the balance. Any other status marks
                // the account as failed, and "00" without responseParameter does nothing more.
                if (response.has("status") && response.getString("status").equals("00")) {
                    if (response.has("responseParameter")) {

                        JSONObject responseParamJsonObj = response.getJSONObject("responseParameter");

                        String balance = responseParamJsonObj.getString("availableBalance");


                        // For example, "1500.50" parses to 1500.5, so lastBalance becomes
                        // "1500.5". The model keeps the raw string, but selectAccount gets this
                        // re-rendered value.
                        if (balance != null) {
                            double amount = Double.parseDouble(balance);
                            lastBalance = amount + "";
                        }

                        AccountModel accModel = accounts.get(selectedPosition);
                        if (accModel != null) {
                            accModel.setBalance(balance);
                            // Marks the balance as fresh and shown, so later binds display it
                            // instead of the mask.
                            accModel.setBalanceUpdateRequired(false);
                            accModel.setBalanceVisible(true);
                        }

                        String accTypeCode = accModel.getAccTypeCode();
                        String accType = accModel.getAccType();
                        String accSubType = accModel.getAccSubType();
                        String accNum = accModel.getAccNum();
                        selectAccount(accModel, accTypeCode, accType, accSubType, accNum, lastBalance, selectedPosition);

                    }
                } else {

                    // "--" makes onBindViewHolder show "XXXX", and the update-required flag marks
                    // the balance for a later enquiry.
                    AccountModel accModel = accounts.get(selectedPosition);
                    if (accModel != null) {
                        accModel.setBalance("--");
                        accModel.setBalanceUpdateRequired(true);
                        accModel.setBalanceVisible(false);
                    }

                    String accTypeCode = accModel.getAccTypeCode();
                    String accType = accModel.getAccType();
                    String accSubType = accModel.getAccSubType();
                    String accNum = accModel.getAccNum();
                    // The account is still selected on failure, with "--" passed as its balance.
                    selectAccount(accModel, accTypeCode, accType, accSubType, accNum, "--", selectedPosition);

                }
            }
        } catch (Exception e) {
            // JSON errors, a non-numeric balance or a bad selectedPosition end here and are only
            // logged.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    /**
     * Does nothing when no dialog was set or it is already hidden, so both Volley callbacks can
     * call it.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Not created in this class; whoever starts a request assigns it so the callbacks can close
     * it.
     */
    public ProgressDialog progressDialog;

    /**
     * A network error only closes the dialog; the accounts and the screen stay as they were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
    }

    /**
     * accModel is read only in "From" mode, for its MMID; the other values are passed in already
     * extracted.
     */
    public final void selectAccount(AccountModel accModel, String accTypeCode, String accType, String accSubType, String accNum, String balance, int selectedPosition) {
        if (accountSelectMode != null && accountSelectMode.equals("From")) {
            // Returns result code 222 with the payer MMID and closes the picking activity.
            Intent returnIntent = new Intent()
                    .putExtra("accTypeCode", accTypeCode)
                    .putExtra("accountType", accType)
                    .putExtra("accountNumber", accNum)
                    .putExtra("accountBalance", balance)
                    .putExtra("payerMMID", accModel.getMmid());
            ((AppCompatActivity) context).setResult(222, returnIntent);
            ((AppCompatActivity) context).finish();
        } else if (accountSelectMode != null && accountSelectMode.equals("To")) {
            // Returns result code 224 without an MMID.
            Intent returnIntent = new Intent()
                    .putExtra("accTypeCode", accTypeCode)
                    .putExtra("accountType", accType)
                    .putExtra("accountNumber", accNum)
                    .putExtra("accountBalance", balance);
            ((AppCompatActivity) context).setResult(224, returnIntent);
            ((AppCompatActivity) context).finish();
        } else {
            // Any mode other than "From" or "To", including null, opens the details screen instead
            // of returning a result.
            Intent intent = new Intent(context, AccountInfoActivity.class)
                    .putExtra("accTypeCode", accTypeCode)
                    .putExtra("accSubType", accSubType);


            // pagerPosition is the row index in this list; the details screen always opens on tab
            // 0.
            intent.putExtra("pagerPosition", selectedPosition);
            intent.putExtra("tabPosition", 0);

            // accTypeCode must be non-null here, or equals throws. Every branch puts the same
            // accountType, so the value does not depend on the code.
            if (accTypeCode.equals("SBA")) {
                intent.putExtra("accountType", accType);
            } else if (accTypeCode.equals("CAA")) {
                intent.putExtra("accountType", accType);
            } else if (accTypeCode.equals("TDA")) {
                intent.putExtra("accountType", accType);

            } else {
                intent.putExtra("accountType", accType);

            }

            context.startActivity(intent);
        }
    }
}
