/*
 * Shows the favourite payee list and lets the user delete a payee after entering a PIN, or drop it
 * from favourites through a server call, while the parent can add or remove rows directly. Row
 * events from PayeeListAdapter2 land in onBeneficiaryResult, which records the position and either
 * opens the PIN dialog or sends an UpdateFavourites request with "N". Both paths go through
 * sendRequest, and onResponse, keyed on the last request tag, edits the list and informs the
 * parent PayeeAccountsFragment. addFavourite and removeFromFavourites keep the list and the
 * empty-state warning in step. The payee list is a static field shared by all instances.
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
import app.payee.PayeeActionCallback;
import app.payee.RemoveCallback;
import app.fundtransfer.payee.PayeeListAdapter2;
import app.transfer.callback.BeneficiaryCallback;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;
import app.util.SessionManager;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import app.util.ErrorLogger;

public class FavouritePayeeFragment2 extends Fragment implements BeneficiaryCallback, Response.Listener, ErrorListener, PinPadDialog.PinCompletedListener {
    public ProgressDialog progressDialog = null;

    public RecyclerView recyclerView;
    public PayeeListAdapter2 adapter;
    public TextView warningText;
    /**
     * Static, so every instance shares this list; the positions saved in onBeneficiaryResult index
     * into it when a reply arrives.
     */
    public static ArrayList<Beneficiary> favouritePayees;

    public ApiClient apiRequest;
    /**
     * Saved when a row event starts a request and read in onResponse, because the reply carries no
     * position.
     */
    public int deletePosition, updatePosition;
    public LinearLayoutManager layoutManager;

    public String accountType;
    /**
     * The tapped payee's flag at the last row event; a "Y" here makes a successful delete also
     * call the parent's refreshPayeeTab.
     */
    public String favouriteStatus;
    public String payeeCategory;
    public View rootView;

    public FavouritePayeeFragment2() {
        // Required empty public constructor
    }

    /**
     * Only this constructor sets the list and account type; after recreation through the empty
     * constructor, onCreate restores the two strings from saved state.
     */
    @SuppressLint("ValidFragment")
    public FavouritePayeeFragment2(String type, ArrayList<Beneficiary> beneficiaries,String payeeCategory) {
        favouritePayees = new ArrayList<>();
        accountType = type;
        favouritePayees = beneficiaries;
        this.payeeCategory=payeeCategory;
    }

    // Sends the delete request for the beneficiary, authorised by the entered PIN
    public static void deleteBeneficiary(FavouritePayeeFragment2 fragment, Beneficiary beneficiary, String pin) {
        // Tagged DeleteBeneficiary so the reply reaches the delete branch of onResponse.
        fragment.sendRequest(fragment.getActivity(),
                new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.DeleteBeneficiary,
                        BaseRequest.Action.DeleteBeneficiary)
                        .buildVerifyBeneficiary(beneficiary.getMobileNo(), beneficiary.getBeneNickName(), beneficiary.getBeneAccNo(),
                                beneficiary.getTransactionType(), pin, beneficiary.getBeneMmid(), beneficiary.getBeneMobile()),
                fragment.getString(R.string.please_wait), "DeleteBeneficiary");
    }

    /**
     * Removes the payee through the adapter, then sets the warning from the static list: a
     * non-null, empty list shows the fixed message and hides the RecyclerView, and anything else,
     * including null, shows the list.
     */
    public void removeFromFavourites(Beneficiary beneficiary) {
        adapter.removeBeneficiary(beneficiary);
        if (favouritePayees != null && favouritePayees.size() == 0) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText("No favourite payee added.");
            recyclerView.setVisibility(View.GONE);
        } else {
            warningText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the payee "Y" and appends it, creating the list first if it is null, then notifies the
     * adapter and shows the list. adapter and recyclerView are set in onCreateView, so that must
     * have run first; any exception is logged and swallowed.
     */
    public void addFavourite(Beneficiary beneficiary) {
        try {
            if (favouritePayees == null) {
                favouritePayees = new ArrayList<>();
            }
            if (favouritePayees != null) {
                beneficiary.setIsFavourite("Y");
                favouritePayees.add(beneficiary);
                // The new item is the last one: with 3 items after the add it sits at index 2.
                int pos = (favouritePayees.size()) - 1;
                adapter.notifyItemRangeInserted(pos, 1);
                adapter.notifyDataSetChanged();
                if (favouritePayees.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    warningText.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    warningText.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            AppUtils.log("BankApp", "Exception Catch - " + e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the saved strings only when accountType is still null, so values set by the
        // constructor take precedence.
        if (savedInstanceState != null && accountType == null) {
            accountType = savedInstanceState.getString("accountType");
            payeeCategory = savedInstanceState.getString("payeeCategory");
        }
        // The parent is checked as early as onCreate; a null parent passes both casts, since
        // casting null never throws.
        Fragment parentFragment = getParentFragment();
        // Verify that the parent fragment implements the callback interfaces
        try {
            PayeeActionCallback mCallback = (PayeeActionCallback) parentFragment;
            RemoveCallback delete = (RemoveCallback) parentFragment;
        } catch (ClassCastException e) {
            // The parent fragment does not implement the listener interfaces, throw exception
            throw new ClassCastException(parentFragment.toString() + " must implement Delete and Update call");
        }
        if (getArguments() != null) {

            String param2 = getArguments().getString("param2");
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
        // The adapter receives the static list, and its callback field is set to this fragment for
        // row events.
        adapter = new PayeeListAdapter2(getActivity(), favouritePayees,payeeCategory);
        adapter.callback = this;
        recyclerView.setAdapter(adapter);
        // accountType must be non-null on the empty path, because contains is called on it; a
        // value containing "Favourite payee" gets fixed text, while any other value goes into the
        // str_empty_account_type format, so "Current" becomes "Current Account".
        if (favouritePayees != null && favouritePayees.size() > 0) {
            warningText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            warningText.setVisibility(View.VISIBLE);
            if (accountType.contains("Favourite payee")) {
                warningText.setText("No favorite payee added.");
            } else {
                warningText.setText(String.format(getResources().getString(R.string.str_empty_account_type), accountType + " Account"));
            }
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountType", accountType);
        outState.putString("payeeCategory", payeeCategory);
    }

    @Override
    public void onBeneficiaryResult(int position, Beneficiary beneficiary, boolean isChecked) {
        // Stored before branching so that onResponse knows whether the deleted payee was a
        // favourite.
        favouriteStatus = beneficiary.getIsFavourite();
        // isChecked false opens the PIN dialog for a delete; true sends a favourite update without
        // a PIN.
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
            imgClose.setOnClickListener(new PayeeDismissClickListener(FavouritePayeeFragment2.this, dialog));
            etPin.addTextChangedListener(new PayeePinTextWatcher(FavouritePayeeFragment2.this, tvPineTitle, etPin));
            etPin.setOnEditorActionListener(new PayeePinEditorActionListener(FavouritePayeeFragment2.this, etPin, beneficiary, dialog));
            // The confirm button and the keyboard editor action both receive the payee and the
            // dialog, giving two ways to submit the PIN.
            btnConfirm.setOnClickListener(new PayeePinConfirmClickListener(FavouritePayeeFragment2.this, etPin, beneficiary, dialog));
            dialog.setContentView(layout);
            // Not cancelable, so back presses and outside taps leave the dialog open.
            dialog.setCancelable(false);
            dialog.show();

        } else {
            // Sends "N" whatever the current flag, so this path only takes payees out of
            // favourites; the local flag waits for the reply.
            updatePosition = position;
            JSONObject favouritesRequest = new BeneficiaryRequest(getActivity(), BaseRequest.SubAction.UpdateFavourates, BaseRequest.Action.UpdateFavourates).buildBeneficiaryUpdate(SessionManager.getInstance().getValue("FKDC"),
                    beneficiary.getBeneNickName(), beneficiary.getBeneBankId(), beneficiary.getTransactionType(), "N");
            sendRequest(getActivity(), favouritesRequest, getString(R.string.please_wait), "UpdateFavourites");
        }
    }

    @Override
    public void onPinCompleted(String pin) {

    }

    /**
     * Sends nothing when offline. A progress dialog is shown only when the fragment's context is
     * an Activity that is not finishing, and this fragment handles both replies and errors.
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
            // Offline: any earlier progress dialog is closed and a no-network snackbar is shown.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        JSONObject jsonObject;
        progressDialog.dismiss();
        try {
            // A reply wrapped in "data" is unwrapped; otherwise the top-level object is used.
            if (result.has("data")) {
                jsonObject = result.getJSONObject("data");

            } else {
                jsonObject = result;
            }
            // Status "00" takes the success branches; any other or missing status shows msg, and a
            // missing msg throws a JSONException that is swallowed below.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                // The branch follows ApiClient's last tag, compared case-insensitively with the
                // tags used in sendRequest.
                if (ApiClient.getLastTag().equalsIgnoreCase("DeleteBeneficiary")) {
                    String message = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), message);
                    if (jsonObject.has("responseParameter")) {
                        UserModel.getInstance().pinChangeRequired = true;
                        // A deleted favourite is passed to the parent's refreshPayeeTab before the
                        // adapter removes it, since both read the entry at deletePosition; the
                        // parent must be a PayeeAccountsFragment.
                        if (favouriteStatus != null && favouriteStatus.equals("Y")) {
                            ((PayeeAccountsFragment) getParentFragment()).refreshPayeeTab(favouritePayees.get(deletePosition));
                            adapter.removeBeneficiary(favouritePayees.get(deletePosition));
                        } else {
                            adapter.removeBeneficiary(favouritePayees.get(deletePosition));
                        }
                    }
                } else if (ApiClient.getLastTag().equalsIgnoreCase("UpdateFavourites")) {
                    AppUtils.log("UpdateFavourites", jsonObject.toString());
                    String message = jsonObject.getString("msg");
                    // With responseParameter, the flag is flipped ("Y" to "N", anything else to
                    // "Y"), and the parent gets updatePayeeTabs with "FAV" and false in both
                    // cases; the PIN-change flag and the snackbar are set only in this case.
                    if (jsonObject.has("responseParameter")) {
                        Beneficiary beneficiary = favouritePayees.get(updatePosition);
                        String status = beneficiary.getIsFavourite();
                        if (status != null && status.equals("Y")) {
                            beneficiary.setIsFavourite("N");
                            ((PayeeAccountsFragment) getParentFragment()).updatePayeeTabs(beneficiary, "FAV", false);
                        } else {
                            beneficiary.setIsFavourite("Y");
                            ((PayeeAccountsFragment) getParentFragment()).updatePayeeTabs(beneficiary, "FAV", false);
                        }
                        UserModel.getInstance().pinChangeRequired = true;
                        AppUtils.showSnackbar(rootView, getContext(), message);
                    }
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
        // Closes the progress dialog and logs the error; no message is shown to the user.
        progressDialog.dismiss();
        AppUtils.log("BankApp", error.getMessage());
    }


}
