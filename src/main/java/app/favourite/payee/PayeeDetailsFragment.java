/*
 * Displays one saved payee taken from the fragment arguments and runs its deletion. A delete click
 * opens a confirmation dialog whose yes button gets a PinDialogOpenListener. deleteBeneficiary
 * sends the DeleteBeneficiary request with this fragment as both the success and error listener.
 * onResponse dismisses the progress dialog, checks for status "00" and the last request tag, then
 * drops the payee from the shared UserModel lists and leaves the screen. progressDialog is shared
 * between the sending method and the response callbacks, and the beneficiary set in onCreate is
 * read by every later step.
 */
package app.favourite.payee;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.fundTransfer.model.Beneficiary;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.network.ApiClient;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of a saved payee and lets the user delete it.
 */
public class PayeeDetailsFragment extends Fragment implements View.OnClickListener, Response.Listener,
        ErrorListener, PinCompletedListener {

    public View rootView;
    public TextView accountNoView;
    public TextView accountTypeLabel;
    public TextView payeeNameView;
    public TextView nickNameView;
    public TextView payeeTypeView;
    public TextView accountTypeView;
    public TextView accountNumLabel;
    public Button deleteButton;
    public TextView ifscView;
    public TextView ifscLabel;
    public Toolbar toolbar;

    /**
     * Confirmation dialog, rebuilt on every delete click.
     */
    public Dialog payeeDialog;
    /**
     * Assigned from ApiClient.getInstance each time a delete request is sent.
     */
    public ApiClient presenter;
    /**
     * Stays null until a delete request is sent while attached to an activity that is not
     * finishing; the response callbacks dismiss it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Payee parcel read from the "ACCOUNT DETAILS" argument in onCreate. onCreateView dereferences
     * it directly, so it must be set before the view is created.
     */
    public Beneficiary beneficiary;
    public Resources resources;

    /**
     * Builds the delete payload from the payee's fields, the on-screen nickname and the given OTP.
     * When the network is up, it sends the payload under the tag "DeleteBeneficiary"; otherwise it
     * shows the no-network snackbar.
     */
    public static void deleteBeneficiary(PayeeDetailsFragment payeeDetailsFragment, String otp) {
        FragmentActivity activity = payeeDetailsFragment.getActivity();
        BeneficiaryRequest request = new BeneficiaryRequest(payeeDetailsFragment.getActivity(),
                BaseRequest.SubAction.DeleteBeneficiary, BaseRequest.Action.DeleteBeneficiary);
        // The nickname is read from nickNameView, not from the beneficiary, so this only works
        // after onCreateView has filled that view.
        JSONObject jsonObject = request.buildVerifyBeneficiary(payeeDetailsFragment.beneficiary.getMobileNo(),
                payeeDetailsFragment.nickNameView.getText().toString(), payeeDetailsFragment.beneficiary.getBeneAccNo(),
                payeeDetailsFragment.beneficiary.getTransactionType(), otp,
                payeeDetailsFragment.beneficiary.getBeneMmid(), payeeDetailsFragment.beneficiary.getBeneMobile());

        String message = payeeDetailsFragment.getString(com.misanor.kdcc.R.string.please_wait);

        if (AppUtils.isNetworkConnected(activity)) {
            Context context = payeeDetailsFragment.getContext();
            // The progress dialog is shown only over a live Activity, so a finishing activity gets
            // no new window.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                payeeDetailsFragment.progressDialog = ProgressDialog.show(context, "", message, true);
                payeeDetailsFragment.progressDialog.setCancelable(false);
            }

            payeeDetailsFragment.presenter = ApiClient.getInstance(activity);
            // The literal tag here is the value onResponse later compares with
            // ApiClient.getLastTag, and this fragment receives both success and error callbacks.
            payeeDetailsFragment.presenter.sendRequest(
                    "DeleteBeneficiary",
                    1,
                    jsonObject,
                    payeeDetailsFragment,
                    payeeDetailsFragment,
                    payeeDetailsFragment.getActivity(),
                    payeeDetailsFragment.rootView
            );
        } else {
            // Closes any progress dialog left open by an earlier request before the snackbar
            // appears.
            if (payeeDetailsFragment.progressDialog != null) {
                payeeDetailsFragment.progressDialog.dismiss();
            }
            AppUtils.showSnackbar(payeeDetailsFragment.rootView, payeeDetailsFragment.getContext(),
                    payeeDetailsFragment.getString(com.misanor.kdcc.R.string.no_network));
        }
    }

    @Override
    public void onPinCompleted(String otp) {
    }


    public PayeeDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }


    /**
     * Of the argument reads, only the beneficiary result is stored; the other values are read and
     * discarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
            beneficiary = getArguments().getParcelable("ACCOUNT DETAILS");
            getArguments().getString("beneMmid");
            getArguments().getParcelableArrayList("withinAccountList");
        }
    }

    /**
     * Binds every view from the beneficiary according to transactionType, compared
     * case-insensitively. "MOBILE" shows the MMID, relabels the fields and hides IFSC. "ACCOUNT"
     * shows the account type and IFSC code. Any other or null type shows a fixed bank label and
     * hides IFSC.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.misanor.kdcc.R.layout.fragment_payee_details, container, false);
        resources = getResources();
        accountNoView = rootView.findViewById(com.misanor.kdcc.R.id.tvAcctNo);
        accountNumLabel = rootView.findViewById(com.misanor.kdcc.R.id.lbl_acc_num);
        accountTypeLabel = rootView.findViewById(com.misanor.kdcc.R.id.lbl_acc_type);
        payeeNameView = rootView.findViewById(com.misanor.kdcc.R.id.tvPayeeNameVal);
        nickNameView = rootView.findViewById(com.misanor.kdcc.R.id.tvPayeeNickNameVal);
        payeeTypeView = rootView.findViewById(com.misanor.kdcc.R.id.tvPayeeTypeVal);
        accountTypeView = rootView.findViewById(com.misanor.kdcc.R.id.tvAcctTypeVal);
        deleteButton = rootView.findViewById(com.misanor.kdcc.R.id.btnDeletePayee);
        ifscView = rootView.findViewById(com.misanor.kdcc.R.id.tvIfscCode);
        ifscLabel = rootView.findViewById(com.misanor.kdcc.R.id.lbl_ifsc_code);

        deleteButton.setOnClickListener(this);
        String payeeTypeCode = beneficiary.getTransactionType();
        if (null != payeeTypeCode && payeeTypeCode.equalsIgnoreCase("MOBILE")) {
            // The "" + prefix turns the MMID into text, so a null MMID is shown as the word null.
            accountNoView.setText("" + beneficiary.getBeneMmid());
        } else {
            beneficiary.getBeneAccNo().length();
            String accountNo = beneficiary.getBeneAccNo();
            // Non-mobile payees show their account number as formatted by
            // AppUtils.formatInGroupsOfFour.
            accountNoView.setText(AppUtils.formatInGroupsOfFour(accountNo));
        }
        payeeNameView.setText(beneficiary.getBeneName());
        nickNameView.setText(beneficiary.getBeneNickName());
        if (null != payeeTypeCode && payeeTypeCode.equalsIgnoreCase("MOBILE")) {
            accountNumLabel.setText("MMID");
            accountTypeLabel.setText("Mobile Number");
            payeeTypeView.setText("MMID");

            accountTypeView.setText(beneficiary.getBeneMobile());
            ifscView.setVisibility(View.GONE);
            ifscLabel.setVisibility(View.GONE);
        } else if (null != payeeTypeCode && payeeTypeCode.equalsIgnoreCase("ACCOUNT")) {
            payeeTypeView.setText("Other");
            accountTypeView.setText(beneficiary.getAccountType());
            ifscView.setText(beneficiary.getBeneIfsc());
        } else {
            payeeTypeView.setText("Northwind Trust");
            accountTypeView.setText(beneficiary.getAccountType());
            ifscView.setVisibility(View.GONE);
            ifscLabel.setVisibility(View.GONE);
        }

        // Get the toolbar reference
        toolbar = (Toolbar) rootView.findViewById(com.misanor.kdcc.R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Falls back to an empty title when the payee has no name, so setTitle never receives
        // null.
        String payeeName = "";
        if (beneficiary.getBeneName() != null) {
            payeeName = beneficiary.getBeneName();
        }
        // Set the toolbar title to the payee name
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(payeeName);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Closes the progress dialog and only logs the Volley message; the user sees nothing.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        AppUtils.log("Northwind", error.getMessage());
    }

    /**
     * Handles every successful HTTP reply for this fragment, but acts on the payee lists only for
     * a delete reply that has status "00" and a responseParameter.
     */
    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        progressDialog.dismiss();
        try {
            // A payload nested under "data" is unwrapped so that both reply shapes are read the
            // same way below.
            if (json.has("data"))
                json = json.getJSONObject("data");
            if (json.has("status") && json.getString("status").equals("00")) {
                // The tag check limits removal to replies whose last request was the delete sent
                // by deleteBeneficiary.
                if (ApiClient.getLastTag().equalsIgnoreCase("DeleteBeneficiary")) {
                    String message = json.getString("msg");
                    // Removal, the pin flag and the snackbar happen only when responseParameter is
                    // present; a success without it is just logged.
                    if (json.has("responseParameter")) {
                        UserModel.getInstance().pinChangeRequired = true;
                        removeBeneficiary();
                        AppUtils.showSnackbar(rootView, getContext(), message);

                    }
                }
                AppUtils.log("Northwind", json.toString());
            } else {
                // Any status other than "00", or no status at all, shows the server's msg. If msg
                // is missing, the JSONException is swallowed and nothing is shown.
                String message = json.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);
            }
        } catch (JSONException e) {
            // pass
        }
    }

    /**
     * Walks UserModel's beneficiaries list and removes each entry that matches this payee, also
     * removing it from the favourites list when its favourite flag is "Y". It then calls
     * onBackPressed. If the list is null, it finishes the activity instead. Entries with MOBILE
     * type match by MMID text; all others match by account number and are skipped if either number
     * is null.
     */
    public final void removeBeneficiary() {
        if (UserModel.getInstance().beneficiaries != null) {
            ArrayList<Beneficiary> benepayeeArrayList = UserModel.getInstance().beneficiaries;
            for (int i = 0; i < benepayeeArrayList.size(); i++) {
                if (benepayeeArrayList.get(i)
                        .getTransactionType().equalsIgnoreCase("MOBILE")) {
                    // The "" + prefix makes both MMIDs non-null strings, so two null MMIDs both
                    // become "null" and match.
                    String beneName = "" + benepayeeArrayList.get(i).getBeneMmid();
                    String destName = "" + beneficiary.getBeneMmid();
                    if (beneName != null && destName != null) {
                        if (beneName.equals(destName)) {
                            // The favourite copy is removed by object first, because removing
                            // index i below shifts the next entry into position i.
                            if (UserModel.getInstance().beneficiaries.get(i).getIsFavourite().equalsIgnoreCase("Y")) {
                                UserModel.getInstance().getFavouriteBeneficiaries().remove(UserModel.getInstance().beneficiaries.get(i));
                            }
                            UserModel.getInstance().beneficiaries.remove(i);
                        }
                    }
                } else {
                    String beneName = benepayeeArrayList.get(i).getBeneAccNo();
                    String destName = beneficiary.getBeneAccNo();
                    if (beneName != null && destName != null) {
                        if (beneName.equals(destName)) {
                            if (UserModel.getInstance().beneficiaries.get(i).getIsFavourite().equalsIgnoreCase("Y")) {
                                UserModel.getInstance().getFavouriteBeneficiaries().remove(UserModel.getInstance().beneficiaries.get(i));
                            }
                            UserModel.getInstance().beneficiaries.remove(i);
                        }
                    }
                }
            }
            // Leaves the details screen once the lists have been updated.
            Objects.requireNonNull(getActivity()).onBackPressed();
        } else {
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    /**
     * Only the delete button id is handled; any other id falls through the switch with no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.misanor.kdcc.R.id.btnDeletePayee:
                payeeDialog = new Dialog(getActivity());
                payeeDialog.setContentView(com.misanor.kdcc.R.layout.custom_dialog_layout);
                // A transparent window background removes the default dialog frame, so only the
                // inflated custom layout is drawn.
                payeeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                TextView title = payeeDialog.findViewById(com.misanor.kdcc.R.id.tvAlertTitle);
                TextView alertMsg = payeeDialog.findViewById(com.misanor.kdcc.R.id.tvAlertMsg);
                TextView yesBtn = payeeDialog.findViewById(com.misanor.kdcc.R.id.tvYes);
                TextView noBtn = payeeDialog.findViewById(com.misanor.kdcc.R.id.tvNo);

                title.setText("Confirmation");
                alertMsg.setText("Do you want to delete this payee?");

                yesBtn.setOnClickListener(new PinDialogOpenListener(this));

                noBtn.setOnClickListener(new DismissPinDialogListener(this));
                payeeDialog.show();
                break;
        }
    }
}
