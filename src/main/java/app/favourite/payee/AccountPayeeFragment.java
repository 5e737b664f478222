/*
 * Shows the payees for one account type and lets the user delete a payee after entering a PIN, or
 * toggle its favourite flag through a server call. Row events from PayeeListAdapter arrive in
 * onBeneficiaryResult, which records the row position and then either opens the PIN dialog or
 * calls updateFavourite. Both paths end in sendRequest, which posts through ApiClient with this
 * fragment as the reply listener. onResponse picks its branch from the last request tag, updates
 * the list and informs the parent PayeeAccountsFragment. The payee list is a static field, so all
 * instances share it and each call to the three-argument constructor replaces it.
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

import com.android.volley.Request;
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
import app.network.ApiClient;
import app.payee.PayeeSelectCallback;
import app.payee.RemoveCallback;
import app.fundtransfer.payee.PayeeListAdapter;
import app.transfer.callback.BeneficiaryCallback;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;
import app.util.SessionManager;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import app.util.ErrorLogger;

public class AccountPayeeFragment extends Fragment implements BeneficiaryCallback, Response.Listener, ErrorListener, PinPadDialog.PinCompletedListener {
    public ProgressDialog progressDialog = null;

    public RecyclerView recyclerView;
    public PayeeListAdapter adapter;
    public TextView warningText;
    /**
     * Static, so every instance of this class reads and writes one list; the positions saved in
     * onBeneficiaryResult are used as indexes into it when a reply arrives.
     */
    public static ArrayList<Beneficiary> favouritePayees;

    public ApiClient apiRequest;
    /**
     * Saved when a delete or favourite change starts and read back in onResponse, because the
     * server reply carries no row position of its own.
     */
    public int deletePosition, updatePosition;
    public LinearLayoutManager layoutManager;

    public String accountType;
    /**
     * The tapped payee's favourite flag at the last row event; onResponse checks it for "Y" to
     * decide whether the parent must also be told about a deleted payee.
     */
    public String favouriteStatus;
    public String payeeCategory;
    public View rootView;

    public AccountPayeeFragment() {
        // Required empty public constructor
    }

    /**
     * Only this constructor fills the fields; when the fragment is rebuilt through the empty
     * constructor, accountType and payeeCategory come back from saved state in onCreate, and the
     * list is whatever the static field still holds.
     */
    @SuppressLint("ValidFragment")
    public AccountPayeeFragment(String type, ArrayList<Beneficiary> beneficiaries,String payeeCategory) {
        favouritePayees = new ArrayList<>();
        accountType = type;
        favouritePayees = beneficiaries;
        this.payeeCategory=payeeCategory;
    }

    // Sends the delete request for the beneficiary, authorised by the entered PIN
    public static void deleteBeneficiary(AccountPayeeFragment fragment, Beneficiary beneficiary, String pin) {
        // Tagged DeleteBeneficiary so onResponse routes the reply to its delete branch; the
        // request carries the PIN together with values read from the payee's getters.
        fragment.sendRequest(fragment.getActivity(),
                new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.DeleteBeneficiary, BaseRequest.Action.DeleteBeneficiary)
                        .buildVerifyBeneficiary(beneficiary.getMobileNo(), beneficiary.getBeneNickName(), beneficiary.getBeneAccNo(),
                                beneficiary.getTransactionType(), pin, beneficiary.getBeneMmid(), beneficiary.getBeneMobile()),
                fragment.getString(R.string.please_wait), "DeleteBeneficiary");
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Only PayeeAccountsFragment children are checked; other child fragments attach without
        // the check, and a failing cast stops the attach at once.
        if (childFragment instanceof PayeeAccountsFragment) {
            try {
                // Verify that the attached fragment implements both callback interfaces
                PayeeSelectCallback mCallback = (PayeeSelectCallback) childFragment;
                RemoveCallback delete = (RemoveCallback) childFragment;
            } catch (ClassCastException e) {
                // The attached fragment does not implement the listener interfaces, throw exception
                throw new ClassCastException(childFragment.toString() + " must implement Delete and Update call");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The payee list is not saved here; it lives in the static favouritePayees field.
        outState.putString("accountType", accountType);
        outState.putString("payeeCategory", payeeCategory);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountType is still null when the fragment was built through the empty constructor, as
        // after recreation, so saved values are restored only then; values set by the
        // three-argument constructor take precedence.
        if (savedInstanceState != null && accountType == null) {
            accountType = savedInstanceState.getString("accountType");
            payeeCategory = savedInstanceState.getString("payeeCategory");
        }
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favourite_payee_list, container, false);
        getResources();
        recyclerView = rootView.findViewById(R.id.recyclerFavPayee);
        warningText = rootView.findViewById(R.id.tvWarning);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the static list, and its listener field is set to this fragment as
        // the BeneficiaryCallback for row events.
        adapter = new PayeeListAdapter(getActivity(), favouritePayees,payeeCategory);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        // A null or empty list hides the RecyclerView and shows the warning; for example,
        // accountType "Savings" puts "Savings Account" into the str_empty_account_type format.
        if (favouritePayees != null && favouritePayees.size() > 0) {
            warningText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(String.format(getResources().getString(R.string.str_empty_account_type), accountType + " Account"));
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onBeneficiaryResult(int position, Beneficiary beneficiary, boolean isChecked) {
        // Stored before branching so that onResponse can tell whether a deleted payee was a
        // favourite.
        favouriteStatus = beneficiary.getIsFavourite();
        // isChecked false starts a delete, which needs the PIN dialog; true toggles the favourite
        // flag without asking for a PIN.
        if (!isChecked) {
            deletePosition = position;
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_pin_authentication, null);
            final Dialog dialog = new Dialog(getContext(), R.style.dialog);
            Button btnConfirm = (Button) layout.findViewById(R.id.btnConfirmPayee);
            ImageView imgClose = layout.findViewById(R.id.btnClose);
            final PinEntryEditText etPin = (PinEntryEditText) layout.findViewById(R.id.etAddPayeePin);

            PinPadDialog padDialog = new PinPadDialog(getActivity(), etPin, this);
            ErrorLogger.attachPinPad(etPin, padDialog, true, true, false);

            AppUtils.focusWithTouch(etPin);
            final TextView tvPineTitle = (TextView) layout.findViewById(R.id.tvMTPIN);
            // The confirm button and the keyboard editor action both receive the payee and the
            // dialog, giving two ways to submit the PIN.
            imgClose.setOnClickListener(new PayeeAltDismissClickListener(AccountPayeeFragment.this, dialog));
            etPin.addTextChangedListener(new PayeeAltPinTextWatcher(AccountPayeeFragment.this, tvPineTitle, etPin));
            etPin.setOnEditorActionListener(new PayeeAltPinEditorActionListener(AccountPayeeFragment.this, etPin, beneficiary, dialog));
            btnConfirm.setOnClickListener(new PayeeAltPinConfirmClickListener(AccountPayeeFragment.this, etPin, beneficiary, dialog));
            dialog.setContentView(layout);
            // Not cancelable, so back presses and outside taps leave the dialog open.
            dialog.setCancelable(false);
            dialog.show();

        } else {
            updatePosition = position;
            String status = beneficiary.getIsFavourite();
            // Sends the opposite of the current flag: "Y" sends "N", while null or any other value
            // sends "Y"; the local flag changes only when the reply arrives in onResponse.
            if (status != null && status.equals("Y")) {
                updateFavourite(beneficiary, "N");
            } else {
                updateFavourite(beneficiary, "Y");
            }

        }
    }

    @Override
    public void onPinCompleted(String pin) {

    }

    /**
     * Builds an UpdateFavourates request from the session value stored under FKDC and the payee's
     * nickname, bank id and transfer type, with isFavourite as the new flag, and tags it
     * UpdateFavourites for onResponse.
     */
    public final void updateFavourite(Beneficiary beneficiary, String isFavourite) {
        JSONObject favouritesRequest = new BeneficiaryRequest(getActivity(), BaseRequest.SubAction.UpdateFavourates, BaseRequest.Action.UpdateFavourates).buildBeneficiaryUpdate(SessionManager.getInstance().getValue("FKDC"),
                beneficiary.getBeneNickName(), beneficiary.getBeneBankId(), beneficiary.getTransactionType(), isFavourite);
        sendRequest(getActivity(), favouritesRequest, getString(R.string.please_wait), "UpdateFavourites");
    }

    /**
     * Sets the flag of the matching payees in the shared list to "Y" when isAdd is true, else "N".
     * A MOBILE payee matches other MOBILE entries by name; any other type matches by account
     * number, whatever the entry's own type. Every match is updated, and index keeps the last
     * match or -1 if there is none; for example, account-number matches at 0 and 2 update both and
     * leave index 2.
     */
    public void updateFavouriteStatus(Beneficiary beneficiary,boolean isAdd) {
        try {
            if (favouritePayees != null && favouritePayees.size() > 0) {
                int index = -1;
                String benNo = beneficiary.getBeneAccNo();
                String tranType = beneficiary.getTransactionType();
                String benf = beneficiary.getBeneName();
                for (int i = 0; i < favouritePayees.size(); i++) {
                    String benNoLoc = favouritePayees.get(i).getBeneAccNo();
                    String tranTypeLoc = favouritePayees.get(i).getTransactionType();
                    String loc = favouritePayees.get(i).getBeneName();
                    if (tranType != null && tranType.equals("MOBILE")) {
                        if (tranTypeLoc != null && tranTypeLoc.equals("MOBILE") && (benf != null && loc != null && benf.equals(loc))) {
                            index = i;
                            if(isAdd) {
                                favouritePayees.get(i).setIsFavourite("Y");
                            }
                            else {
                                favouritePayees.get(i).setIsFavourite("N");
                            }
                        }
                    } else {
                        if ((benNo != null && benNoLoc != null && benNo.equals(benNoLoc))) {
                            index = i;
                            if(isAdd) {
                                favouritePayees.get(i).setIsFavourite("Y");
                            }
                            else {
                                favouritePayees.get(i).setIsFavourite("N");
                            }
                        }
                    }
                }
                adapter.notifyItemChanged(index);
                // The full refresh redraws every matched row, not only the one at index.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; flags set before it stay changed.
            AppUtils.log("BankApp", "Exception Catch - " + e);
        }
    }

    /**
     * Posts the request only when the network is up. The progress dialog is shown on the
     * fragment's own context, and only when that context is an Activity that is not finishing.
     * This fragment is passed as both the reply listener and the error listener.
     */
    public final void sendRequest(Context context, JSONObject requestObject, String message, final String tag) {
        if (AppUtils.isNetworkConnected(context)) {
            Context mcontext = getContext();
            if (mcontext instanceof Activity) {
                if (!((Activity) mcontext).isFinishing()) {
                    progressDialog = ProgressDialog.show(mcontext, "", message, true);
                    progressDialog.setCancelable(false);
                }
            }
            apiRequest = ApiClient.getInstance(context);
            apiRequest.sendRequest(tag, Request.Method.POST, requestObject, this, this, getActivity(), rootView);
        } else {
            // Offline, no request is sent: any earlier progress dialog is closed and a no-network
            // snackbar is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    @Override
    public void onResponse(Object response) {
        // A reply wrapped in a "data" object is unwrapped; otherwise the top-level object is read
        // as it is.
        JSONObject result = (JSONObject) response;
        JSONObject jsonObject;
        progressDialog.dismiss();
        try {
            if (result.has("data")) {
                jsonObject = result.getJSONObject("data");
            } else {
                jsonObject = result;
            }
            // Status "00" takes the success branches; any other or missing status shows the
            // server's msg, and a missing msg throws a JSONException that the catch below
            // swallows.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                // The branch follows the tag ApiClient reports as last used, compared
                // case-insensitively with the tags this class passes to sendRequest.
                if (ApiClient.getLastTag().equalsIgnoreCase("DeleteBeneficiary")) {
                    String message = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), message);
                    // The list changes only when the reply carries responseParameter; the snackbar
                    // above is shown either way.
                    if (jsonObject.has("responseParameter")) {
                        UserModel.getInstance().pinChangeRequired = true;
                        // A deleted favourite is passed to the parent's markFavouriteBeneficiary
                        // before the adapter removes it, since both read
                        // favouritePayees.get(deletePosition); the parent must be a
                        // PayeeAccountsFragment for the cast.
                        if (favouriteStatus != null && favouriteStatus.equals("Y")) {
                            ((PayeeAccountsFragment) getParentFragment()).markFavouriteBeneficiary(favouritePayees.get(deletePosition));
                            adapter.removeBeneficiary(favouritePayees.get(deletePosition));
                        } else {
                            adapter.removeBeneficiary(favouritePayees.get(deletePosition));
                        }
                    }
                } else if (ApiClient.getLastTag().equalsIgnoreCase("UpdateFavourites")) {
                    AppUtils.log("UpdateFavourites", jsonObject.toString());
                    String message = jsonObject.getString("msg");
                    // With responseParameter, the local flag is flipped to match what
                    // updateFavourite sent, and the parent gets updatePayeeTabs with "MOBILE",
                    // passing true only when the payee has become a favourite.
                    if (jsonObject.has("responseParameter")) {
                        Beneficiary beneficiary = favouritePayees.get(updatePosition);
                        String status = beneficiary.getIsFavourite();
                        if (status != null && status.equals("Y")) {
                            beneficiary.setIsFavourite("N");
                            ((PayeeAccountsFragment) getParentFragment()).updatePayeeTabs(beneficiary, "MOBILE", false);
                        } else {
                            beneficiary.setIsFavourite("Y");
                            ((PayeeAccountsFragment) getParentFragment()).updatePayeeTabs(beneficiary, "MOBILE", true);
                        }
                    }
                    // These two lines run for every successful update reply, with or without
                    // responseParameter.
                    UserModel.getInstance().pinChangeRequired = true;
                    AppUtils.showSnackbar(rootView, getContext(), message);
                }
                AppUtils.log("BankApp", jsonObject.toString());
            } else {
                String message = jsonObject.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            }
        } catch (JSONException e) {
            // Malformed responses are ignored
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Closes the progress dialog and logs the error message; no message is shown to the user
        // here.
        progressDialog.dismiss();
        AppUtils.log("BankApp", error.getMessage());
    }
}
