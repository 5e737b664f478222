/*
 * Lists beneficiaries in a RecyclerView through FavPayeeAdapter and lets the user either delete
 * one behind a PIN dialog or toggle its favourite flag. Adapter row actions arrive in
 * onBeneficiaryResult: a false flag opens the PIN dialog, whose submit button calls
 * deleteBeneficiary through PinConfirmClickListener, while a true flag requests the opposite Y/N
 * value through updateFavourite. Both paths go through sendRequest, which shows a progress dialog
 * and posts the JSON through ApiClient with this fragment as listener. onResponse picks its branch
 * by request tag, finds the row through selectedPosition or favouritePosition saved before the
 * call, and reports changes to the parent PayeeAccountsFragment.
 */
package app.favourite.payee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.login.pin.PinPadDialog;
import account.pan.ui.PayeeAccountsFragment;
import app.fundtransfer.payee.FavPayeeAdapter;
import app.transfer.callback.BeneficiaryCallback;
import app.transfer.request.BeneficiaryRequest;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.ErrorLogger;
import com.android.volley.Response;

public class FavouritePayeeFragment extends Fragment implements BeneficiaryCallback, Response.Listener, Response.ErrorListener, PinPadDialog.PinCompletedListener {

    public RecyclerView recyclerView;
    public TextView warningView;
    public FavPayeeAdapter adapter;
    /**
     * Static, so one list is shared by all instances; the last constructor given a list replaces
     * it for every instance, and the adapter, markFavourite and onResponse all index into it.
     */
    public static ArrayList<Beneficiary> beneficiaries;
    public LinearLayoutManager layoutManager;
    public String accountType, accountKey;

    public ProgressDialog progressDialog = null;
    public ApiClient volleyRequest;
    /**
     * Position of the row being deleted, saved before the PIN dialog opens and read in onResponse
     * to pick the row to remove.
     */
    public int selectedPosition;
    /**
     * Favourite flag of the last tapped beneficiary; a "Y" here when a delete succeeds makes
     * onResponse also notify the parent fragment.
     */
    public String favouriteFlag;

    /**
     * Row whose favourite flag is being toggled; onResponse flips that row's flag only after the
     * server confirms.
     */
    public int favouritePosition;

    public FavouritePayeeFragment() {

    }

    /**
     * The system recreates fragments through the empty constructor, so after recreation
     * accountType and accountKey come back from the saved bundle while the list keeps whatever the
     * static field last held.
     */
    @SuppressLint("ValidFragment")
    public FavouritePayeeFragment(String param1, ArrayList<Beneficiary> beneficiaries, String accountKey) {
        FavouritePayeeFragment.beneficiaries = new ArrayList<>();
        this.accountType = param1;
        FavouritePayeeFragment.beneficiaries = beneficiaries;
        this.accountKey = accountKey;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountType", accountType);
        outState.putString("accountKey", accountKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only while accountType is still null, so values given to the constructor win
        // over a saved bundle.
        if (savedInstanceState != null && accountType == null) {
            accountType = savedInstanceState.getString("accountType");
            accountKey = savedInstanceState.getString("accountKey");
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("param1");
        }
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_favourite_payee_list, container, false);

        getResources();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerFavPayee);
        warningView = (TextView)rootView.findViewById(R.id.tvWarning);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the shared list and this fragment as its callback, so its row actions
        // come back into onBeneficiaryResult.
        adapter = new FavPayeeAdapter(getActivity(), beneficiaries, accountKey);
        adapter.callback = this;
        recyclerView.setAdapter(adapter);

        // A null or empty list shows the warning instead, built from accountType; for example
        // "Savings" is passed to the format string as "Savings Account".
        if (beneficiaries != null && beneficiaries.size() > 0) {
            warningView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {

            warningView.setVisibility(View.VISIBLE);
            warningView.setText(String.format(getResources().getString(R.string.str_empty_account_type), accountType+" Account"));
            recyclerView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onBeneficiaryResult(int position, final Beneficiary beneficiary, boolean flag)
    {
       // Captured on both paths, before the branch, so onResponse can later tell whether a deleted
       // beneficiary was a favourite.
       favouriteFlag = beneficiary.getIsFavourite();

        // A false flag means delete: the position is kept and a PIN dialog is built; a true flag
        // toggles the favourite instead.
        if (!flag)
        {
            selectedPosition = position;

            LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptsView = li.inflate(R.layout.dialog_pin_authentication, null);
            final Dialog dialog = new Dialog(getContext(), R.style.dialog);
            Button submitButton = (Button) promptsView.findViewById(R.id.btnConfirmPayee);
            ImageView closeButton = (ImageView) promptsView.findViewById(R.id.btnClose);

            final PinEntryEditText pinField = (PinEntryEditText)promptsView.findViewById(R.id.etAddPayeePin);
            // Attaches a PinPadDialog to the field with this fragment as its completion listener;
            // onPinCompleted does nothing, so the PIN is read from the field by the dialog's
            // listeners.
            ErrorLogger.attachPinPad(pinField, new PinPadDialog(getActivity(), pinField, FavouritePayeeFragment.this), true, true, false);
            AppUtils.focusWithTouch(pinField);
            final TextView pinLabelView = (TextView)promptsView.findViewById(R.id.tvMTPIN);

            closeButton.setOnClickListener(new DismissDialogListener2(this, dialog));
            pinField.addTextChangedListener(new PinTextWatcher(this, pinLabelView, pinField));
            pinField.setOnEditorActionListener(new PinConfirmListener(this, pinField, beneficiary, dialog));
            // PinConfirmClickListener checks the PIN is non-empty and at least 4 characters before
            // calling deleteBeneficiary and closing the dialog.
            submitButton.setOnClickListener(new PinConfirmClickListener(this, pinField, beneficiary, dialog));

            dialog.setContentView(promptsView);
            // Not cancelable, so Back and taps outside leave the dialog open.
            dialog.setCancelable(false);
            dialog.show();

        }
        else
        {
            favouritePosition = position;
            // This local shadows the field; the request asks for the opposite flag, so "Y" becomes
            // "N" and null or any other value becomes "Y".
            String favouriteFlag = beneficiary.getIsFavourite();

            if(favouriteFlag != null && favouriteFlag.equals("Y"))
                updateFavourite(beneficiary, "N");
            else
                updateFavourite(beneficiary, "Y");
        }

    }

    /**
     * Static so the PIN listeners can call it with the fragment; builds a DeleteBeneficiary
     * request from the beneficiary's fields plus the entered mtpin, tagged "DeleteBeneficiary" for
     * onResponse.
     */
    public static void deleteBeneficiary(FavouritePayeeFragment fragment, Beneficiary beneficiary, String mtpin) {
        fragment.sendRequest(fragment.getActivity(),
                new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.DeleteBeneficiary, BaseRequest.Action.DeleteBeneficiary)
                        .buildVerifyBeneficiary(beneficiary.getMobileNo(), beneficiary.getBeneNickName(), beneficiary.getBeneAccNo(),
                                beneficiary.getTransactionType(), mtpin, beneficiary.getBeneMmid(), beneficiary.getBeneMobile()),
                fragment.getString(R.string.please_wait), "DeleteBeneficiary");
    }


    /**
     * Sets the favourite flag to "Y" or "N" on matching entries of the static list, then refreshes
     * the adapter. Entries of transaction type "MOBILE" match by beneficiary name, all others by
     * account number, and both compared values must be non-null. Every match is updated and
     * position ends at the last one; any exception is logged, not rethrown.
     */
    public void markFavourite(Beneficiary beneficiary, boolean markFavourite)
    {
        int position = -1;
        try {

        String accountNumber, compareAccNumber;
        String mobileNumber, compareMobileNumber;

        if (beneficiaries != null) {

            if (beneficiaries.size() > 0) {

                accountNumber = beneficiary.getBeneAccNo();
                // mobileNumber holds the transaction type here, so "MOBILE" below selects matching
                // by name.
                mobileNumber = beneficiary.getTransactionType();
                String beneName = beneficiary.getBeneName();

                for (int i = 0; i < beneficiaries.size(); i++) {

                    compareAccNumber = beneficiaries.get(i).getBeneAccNo();
                    compareMobileNumber = beneficiaries.get(i).getTransactionType();
                    String beneName2 = beneficiaries.get(i).getBeneName();

                        // A MOBILE beneficiary only matches list entries that are also MOBILE with
                        // an equal name; a non-MOBILE entry with the same name is skipped.
                        if(mobileNumber != null && mobileNumber.equals("MOBILE")) {

                            if(compareMobileNumber != null && compareMobileNumber.equals("MOBILE")) {

                                if(beneName != null && beneName2 != null)
                                    if(beneName.equals(beneName2)) {

                                        if(markFavourite) {
                                            beneficiaries.get(i).setIsFavourite("Y");
                                        }
                                        else
                                            beneficiaries.get(i).setIsFavourite("N");

                                        position = i;

                                    }

                            }
                        }
                        else {

                            if(accountNumber != null && compareAccNumber != null) {

                                if (accountNumber.equals(compareAccNumber)) {

                                    if(markFavourite) {
                                        beneficiaries.get(i).setIsFavourite("Y");
                                    }
                                    else
                                        beneficiaries.get(i).setIsFavourite("N");

                                    position = i;

                                }
                            }
                        }
                    }

                // notify the adapter
                adapter.notifyItemChanged(position);
                // The full refresh rebinds every row, so all flag changes made in the loop are
                // shown.
                adapter.notifyDataSetChanged();

            }

        }
        }
        catch (Exception e)
        {
            ErrorLogger.logException(e, ErrorLogger.newMessage("Exception Catch - "), "AppLog");
        }
    }

    /**
     * Sends the session value stored under "FKDC", the beneficiary's nick name, bank id and
     * transaction type plus the requested flag; the "UpdateFavourites" tag routes the reply in
     * onResponse.
     */
    public final void updateFavourite(Beneficiary beneficiary, String isFav) {
        JSONObject jsonObject = new BeneficiaryRequest(getActivity(), BaseRequest.SubAction.UpdateFavourates, BaseRequest.Action.UpdateFavourates).buildBeneficiaryUpdate(SessionManager.getInstance().getValue("FKDC"), beneficiary.getBeneNickName(), beneficiary.getBeneBankId(), beneficiary.getTransactionType(),isFav);
        sendRequest(getActivity(), jsonObject, getString(R.string.please_wait), "UpdateFavourites");
    }

    /**
     * Posts jsonObject only when a network is available, showing a non-cancelable progress dialog
     * first if the fragment's context is an Activity that is not finishing. Without network, any
     * earlier progress dialog is dismissed and a snackbar is shown. The quepa string is handed to
     * ApiClient as the request tag.
     */
    public final void sendRequest(Context context, JSONObject jsonObject, String message, String quepa) {

        if (AppUtils.isNetworkConnected(context)) {

            Context applicationContext = getContext();
            if (applicationContext instanceof Activity) {
                if (!((Activity) applicationContext).isFinishing()) {
                    // Show the ProgressDialog
                    progressDialog = ProgressDialog.show(applicationContext, "", message, true);
                    progressDialog.setCancelable(false);
                }
            }

            volleyRequest = ApiClient.getInstance(context);
            // This fragment is both the success and the error listener, so the reply lands in
            // onResponse or onErrorResponse.
            volleyRequest.sendRequest(quepa, 1, jsonObject, FavouritePayeeFragment.this, FavouritePayeeFragment.this, getActivity(), rootView);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Closes the dialog opened by sendRequest and only logs the error message; nothing else is
        // shown to the user.
        progressDialog.dismiss();
        AppUtils.log("AppLog", error.getMessage());
    }

    /**
     * Nothing is done on PIN completion; the entered PIN is read from the field when the user
     * submits.
     */
    @Override
    public void onPinCompleted(String pin) { }

    @Override
    public void onResponse(Object response) {

        JSONObject jsonObject = (JSONObject) response;
        progressDialog.dismiss();

        try {
                String resMsg;
                // Replies may wrap their payload in "data"; unwrapping lets status, msg and
                // responseParameter be read from one object either way.
                if (jsonObject.has("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                }
                // Only status "00" is handled as success; any other status, or none, shows the
                // server's msg instead.
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {

                    // The branch is chosen by comparing ApiClient.getLastTag() case-insensitively
                    // with the tags given to sendRequest.
                    if (ApiClient.getLastTag().equalsIgnoreCase("DeleteBeneficiary")) {

                        resMsg = jsonObject.getString("msg");
                        AppUtils.showSnackbar(rootView, getContext(), resMsg);

                        // The row is removed only when responseParameter is present; for a
                        // favourite (favouriteFlag "Y" from the tap), the parent's
                        // markFavouriteBeneficiary is called with it first.
                        if (jsonObject.has("responseParameter")) {
                            UserModel.getInstance().pinChangeRequired = true;

                            if(favouriteFlag != null && favouriteFlag.equals("Y"))
                            {
                                PayeeAccountsFragment parentFragment = (PayeeAccountsFragment) getParentFragment();
                                parentFragment.markFavouriteBeneficiary(beneficiaries.get(selectedPosition));

                                adapter.removeBeneficiary(beneficiaries.get(selectedPosition));
                            }
                            else
                                adapter.removeBeneficiary(beneficiaries.get(selectedPosition));
                        }

                    } else if (ApiClient.getLastTag().equalsIgnoreCase("UpdateFavourites")) {

                        AppUtils.log("UpdateFavourites", jsonObject.toString());
                        resMsg = jsonObject.getString("msg");

                        // On confirmation the local flag is flipped to match the server, "Y" to
                        // "N" and anything else to "Y", and updatePayeeTabs gets "ACCOUNT" and
                        // whether the beneficiary is now a favourite.
                        if (jsonObject.has("responseParameter")) {
                            Beneficiary beneficiary = beneficiaries.get(favouritePosition);
                            String favFlag = beneficiary.getIsFavourite();


                            if(favFlag != null && favFlag.equals("Y")) {

                                beneficiary.setIsFavourite("N");

                                PayeeAccountsFragment parentFragment = (PayeeAccountsFragment) getParentFragment();
                                parentFragment.updatePayeeTabs(beneficiary, "ACCOUNT", false);
                            }
                                else {
                                beneficiary.setIsFavourite("Y");

                                PayeeAccountsFragment parentFragment = (PayeeAccountsFragment) getParentFragment();
                                parentFragment.updatePayeeTabs(beneficiary, "ACCOUNT", true);
                                }

                        }

                        // Set on every successful UpdateFavourites reply, whether or not
                        // responseParameter was present.
                        UserModel.getInstance().pinChangeRequired = true;
                        AppUtils.showSnackbar(rootView, getContext(), resMsg);

                    }

                    AppUtils.log("AppLog", jsonObject.toString());
                } else {
                    resMsg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), resMsg);
                }

        } catch (JSONException e) {
            // A missing key such as msg ends here: the error is logged and no snackbar appears.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "AppLog");
        }
    }
}
