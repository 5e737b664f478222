/*
 * Shows favourite payees in a RecyclerView and lets the user delete a payee behind a PIN dialog or
 * toggle its favourite flag through server requests. Adapter events arrive in onBeneficiaryResult,
 * which stores the list position and then either opens the PIN dialog or calls updateFavourite.
 * Both paths end in sendRequest with a tag, and onResponse branches on the tag ApiClient reports
 * as last sent. It then updates the list entry, the adapter and the parent PayeeAccountsFragment.
 * deletePosition, updatePosition and currentFavourite carry state from the tap to the response, so
 * each response is applied using the values from the most recent tap.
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
import app.payee.PayeeSelectCallback;
import app.payee.RemoveCallback;
import app.fundtransfer.payee.FavouritePayeeAdapter;
import app.transfer.callback.BeneficiaryCallback;
import app.transfer.request.BeneficiaryRequest;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.ErrorLogger;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;

public class FavouritePayeeListFragment2 extends Fragment implements BeneficiaryCallback, Response.Listener, ErrorListener, PinPadDialog.PinCompletedListener {

    public View rootView;

    public RecyclerView recyclerView;
    public TextView warningView;

    public LinearLayoutManager layoutManager;
    /**
     * Static, so every instance of this fragment shares one list, and it outlives view
     * re-creation; only accountType and fundType are written to the saved state.
     */
    public static ArrayList<Beneficiary> favouriteBeneficiaries;
    public FavouritePayeeAdapter adapter;

    /**
     * Created by sendRequest and dismissed by both network callbacks; it stays null until a
     * request has been sent while a live activity was present.
     */
    public ProgressDialog progressDialog = null;

    public String accountType;
    public String fundType;
    /**
     * Favourite flag of the payee whose delete was last started; onResponse uses it to decide
     * whether the parent must be told through markFavouriteBeneficiary.
     */
    public String currentFavourite;
    /**
     * List index taken from actionId of the last delete tap and read back when the delete response
     * arrives.
     */
    public int deletePosition;
    /**
     * List index taken from actionId of the last favourite toggle and read back when the update
     * response arrives.
     */
    public int updatePosition;

    public ApiClient requestManager;


    /**
     * Used when the framework re-creates the fragment; onCreate then restores accountType and
     * fundType from the saved bundle.
     */
    public FavouritePayeeListFragment2() {

    }

    @SuppressLint("ValidFragment")
    public FavouritePayeeListFragment2(String accountType,ArrayList<Beneficiary> beneficiaries,String fundType) {
        favouriteBeneficiaries = new ArrayList<>();
        this.accountType = accountType;
        // The list passed in replaces the empty one made above, so the static field holds the
        // caller's list object itself.
        this.favouriteBeneficiaries = beneficiaries;
        this.fundType = fundType;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // The casts only check the child: attachment fails at once with a descriptive
        // ClassCastException if PayeeAccountsFragment does not implement both PayeeSelectCallback
        // and RemoveCallback.
        if(childFragment instanceof PayeeAccountsFragment)
        {
            try {
                PayeeSelectCallback payeeSelectCallback = (PayeeSelectCallback) childFragment;
                RemoveCallback removeCallback = (RemoveCallback)childFragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(childFragment.toString()
                        + " must implement Delete and Update call");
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
        outState.putString("accountType", accountType);
        outState.putString("fundType", fundType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // accountType is null only when the no-argument constructor ran, so values given to the
        // other constructor are never overwritten by the bundle.
        if (savedInstanceState != null && accountType == null) {
            accountType = savedInstanceState.getString("accountType");
            fundType = savedInstanceState.getString("fundType");
        }
        if (getArguments() != null) {
            getArguments().getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favourite_payee_list, container, false);

        getResources();


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerFavPayee);
        warningView = (TextView) rootView.findViewById(R.id.tvWarning);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new FavouritePayeeAdapter(getContext(),favouriteBeneficiaries,fundType);
        // This fragment is the BeneficiaryCallback, so the adapter's delete and favourite events
        // reach onBeneficiaryResult.
        adapter.setOnBeneficiaryCallbackListener(this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // A null or empty list hides the RecyclerView and shows the warning; for accountType
        // "Savings" the format string receives "Savings Account".
        if(null != favouriteBeneficiaries && favouriteBeneficiaries.size() > 0)
        {
            warningView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
        else
        {
            warningView.setVisibility(View.VISIBLE);
            warningView.setText(String.format(getResources().getString(R.string.str_empty_account_type), accountType + " Account"));
            recyclerView.setVisibility(View.GONE);
        }


        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sets "Y" or "N" on each entry that matches the given payee. A MOBILE payee matches MOBILE
     * entries with the same name; any other type matches entries with the same account number.
     * Every match is updated, favPosition keeps the last one, and the whole adapter is refreshed
     * afterwards. Any exception is passed to ErrorLogger rather than thrown.
     */
    public void markFavourite(Beneficiary beneficiary,boolean isFavorite){
        try {
            int favPosition = -1;
            if (favouriteBeneficiaries != null && favouriteBeneficiaries.size() > 0) {

                String beneAccountNo = beneficiary.getBeneAccNo();
                String beneType = beneficiary.getTransactionType();
                String beneName = beneficiary.getBeneName();

                for (int i = 0; i < favouriteBeneficiaries.size(); i++) {
                    String accountNo = favouriteBeneficiaries.get(i).getBeneAccNo();
                    String benetype = favouriteBeneficiaries.get(i).getTransactionType();
                    String accholderName = favouriteBeneficiaries.get(i).getBeneName();

                    if (beneType != null && beneType.equals("MOBILE"))
                    {
                        if (benetype != null && benetype.equals("MOBILE") && beneName !=null && accholderName !=null && beneName.equals(accholderName)) {
                            if(isFavorite)
                            favouriteBeneficiaries.get(i).setIsFavourite("Y");
                            else favouriteBeneficiaries.get(i).setIsFavourite("N");
                            favPosition = i;
                        }

                    }
                    else
                    {
                        if (beneAccountNo != null && accountNo != null && beneAccountNo.equals(accountNo)) {
                            if(isFavorite)
                                favouriteBeneficiaries.get(i).setIsFavourite("Y");
                            else favouriteBeneficiaries.get(i).setIsFavourite("N");
                            favPosition = i;
                        }
                    }
                }

                adapter.notifyItemChanged(favPosition);
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            ErrorLogger.logException(e, ErrorLogger.newMessage("Exception Catch - "), "KDCC");
        }
    }

    /**
     * Asks the server to set the payee's flag to favorites; the local entry changes only after a
     * success response, which onResponse finds by the "UpdateFavourites" tag.
     */
    public final void updateFavourite(Beneficiary beneficiary,String favorites)
    {
        BeneficiaryRequest request = new BeneficiaryRequest(getContext(), BaseRequest.SubAction.UpdateFavourates, BaseRequest.Action.UpdateFavourates);
        JSONObject requestJson = request.buildBeneficiaryUpdate(SessionManager
                .getInstance().getValue("FKDC"), beneficiary.getBeneNickName(),
                beneficiary.getBeneBankId(), beneficiary.getTransactionType(), favorites);

        sendRequest(getContext(), requestJson, getString(com.misanor.kdcc.R.string.please_wait), "UpdateFavourites");
    }

    /**
     * actionId is used as the payee's index in favouriteBeneficiaries. favourites false starts a
     * delete behind a PIN dialog; true toggles the flag by sending the opposite value: "Y" sends
     * "N", while "N", null or any other value sends "Y".
     */
    @Override
    public void onBeneficiaryResult(int actionId, Beneficiary beneficiary, boolean favourites) {
        currentFavourite = beneficiary.getIsFavourite();

        if(!favourites){

            deletePosition = actionId;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popUpView = inflater.inflate(com.misanor.kdcc.R.layout.dialog_pin_authentication, null);
            final Dialog deleteDialog = new Dialog(getActivity(), com.misanor.kdcc.R.style.dialog);

            Button deleteConfirm = (Button) popUpView.findViewById(com.misanor.kdcc.R.id.btnConfirmPayee);
            ImageView deleteCancel = (ImageView) popUpView.findViewById(com.misanor.kdcc.R.id.btnClose);

            PinEntryEditText etPassword = (PinEntryEditText) popUpView.findViewById(R.id.etAddPayeePin);

            PinPadDialog pinPadDialog = new PinPadDialog(getActivity(),etPassword,this);
            ErrorLogger.attachPinPad(etPassword,pinPadDialog,true,true,false);
            AppUtils.focusWithTouch(etPassword);

            TextView warnText = (TextView) popUpView.findViewById(R.id.tvMTPIN);

            deleteCancel.setOnClickListener(new DialogDismissClickListener(FavouritePayeeListFragment2.this,deleteDialog));
            etPassword.addTextChangedListener(new TransferPinColorWatcher(FavouritePayeeListFragment2.this,warnText,etPassword));
            etPassword.setOnEditorActionListener(new BeneficiaryPinEditorActionListener(FavouritePayeeListFragment2.this,etPassword,beneficiary,deleteDialog));
            deleteConfirm.setOnClickListener(new BeneficiaryPinConfirmClickListener(FavouritePayeeListFragment2.this,etPassword,beneficiary,deleteDialog));
            deleteDialog.setContentView(popUpView);
            // Not cancelable, so the back key and taps outside the dialog do not close it; only
            // the listeners attached above end it.
            deleteDialog.setCancelable(false);
            deleteDialog.show();

        }
        else{
            updatePosition = actionId;

            String beneficiaryStatus = beneficiary.getIsFavourite();
            if(beneficiaryStatus != null && beneficiaryStatus.equals("Y"))
                updateFavourite(beneficiary,"N");
            else updateFavourite(beneficiary,"Y");
        }
    }

    /**
     * Static and given the fragment explicitly; builds the delete request from the payee's fields
     * plus the entered PIN and tags it "DeleteBeneficiary" for onResponse.
     */
    public static void deleteBeneficiary(FavouritePayeeListFragment2 fragment,Beneficiary beneficiary,String mtPin)
    {
        BeneficiaryRequest request = new BeneficiaryRequest(fragment.getContext(), BaseRequest.SubAction.DeleteBeneficiary, BaseRequest.Action.DeleteBeneficiary);
        JSONObject requestJson = request.buildVerifyBeneficiary(beneficiary.getMobileNo(), beneficiary.getBeneNickName(),
                beneficiary.getBeneAccNo(), beneficiary.getTransactionType(), mtPin, beneficiary.getBeneMmid(),beneficiary.getBeneMobile());

        fragment.sendRequest(fragment.getContext(), requestJson, fragment.getString(com.misanor.kdcc.R.string.please_wait), "DeleteBeneficiary");
    }


    /**
     * Sends request under requestTag with this fragment as both response and error listener. The
     * progress dialog appears only when the host activity exists and is not finishing. When
     * offline nothing is sent: any earlier progress dialog is dismissed and a no-network snackbar
     * is shown.
     */
    public final void sendRequest(Context context, JSONObject request, String message,String requestTag) {
        if(AppUtils.isNetworkConnected(context)) {
            Activity activity = getActivity() instanceof Activity ? (Activity) getActivity() : null;

            if(activity instanceof Activity && !activity.isFinishing()) {
                progressDialog = ProgressDialog.show(activity, "", message, true);
                progressDialog.setCancelable(false);
            }

            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(requestTag, 1, request, this, FavouritePayeeListFragment2.this, getActivity(),rootView);

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.no_network));
        }
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        AppUtils.log("KDCC", error.getMessage());
    }

    /**
     * Unwraps a "data" object when present, treats status "00" as success and branches on
     * ApiClient.getLastTag(); any other or missing status shows the server's "msg". A
     * JSONException, for example from a missing "msg", leaves the method without further action.
     */
    @Override
    public void onResponse(Object data) {

        JSONObject jsonObject = (JSONObject) data;

        progressDialog.dismiss();
        try {

            if(jsonObject.has("data"))
            {
                jsonObject = jsonObject.getJSONObject("data");
            }

            if(jsonObject.has("status") && jsonObject.getString("status").equals("00"))
            {
                String action = ApiClient.getLastTag();

                if(action.equalsIgnoreCase("DeleteBeneficiary"))
                {
                    String messgae = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), messgae);

                    // The list changes only when the response carries "responseParameter"; the
                    // snackbar message is shown either way.
                    if (jsonObject.has("responseParameter")) {
                        UserModel.getInstance().setPinChangeRequired(true);

                        // A deleted favourite is first passed to the parent's
                        // markFavouriteBeneficiary and then removed from this adapter; a
                        // non-favourite is only removed.
                        if(currentFavourite != null && currentFavourite.equals("Y"))
                        {
                            // getParentFragment() is cast to PayeeAccountsFragment, so this
                            // fragment must be nested inside one.
                            PayeeAccountsFragment fragment = (PayeeAccountsFragment)this.getParentFragment();
                            fragment.markFavouriteBeneficiary(favouriteBeneficiaries.get(deletePosition));

                            adapter.removeBeneficiary(favouriteBeneficiaries.get(deletePosition));
                        }
                        else {
                            adapter.removeBeneficiary(favouriteBeneficiaries.get(deletePosition));
                        }
                    }
                }
                else if(action.equalsIgnoreCase("UpdateFavourites"))
                {
                    AppUtils.log("UpdateFavourites", jsonObject.toString());

                    String messgae = jsonObject.getString("msg");

                    if (jsonObject.has("responseParameter")) {
                        // The flag flips only now, after success: "Y" becomes "N" and the parent's
                        // updatePayeeTabs receives false; anything else becomes "Y" and it
                        // receives true.
                        Beneficiary beneficiary = favouriteBeneficiaries.get(updatePosition);
                        String favourite = beneficiary.getIsFavourite();
                        if(favourite != null && favourite.equals("Y"))
                        {
                            beneficiary.setIsFavourite("N");
                            PayeeAccountsFragment fragment = (PayeeAccountsFragment)this.getParentFragment();
                            fragment.updatePayeeTabs(beneficiary,"KOL",false);

                        }
                        else {
                            beneficiary.setIsFavourite("Y");
                            PayeeAccountsFragment fragment = (PayeeAccountsFragment)this.getParentFragment();
                            fragment.updatePayeeTabs(beneficiary,"KOL",true);
                        }
                    }
                    // Unlike the delete branch, this flag is set whether or not
                    // "responseParameter" was present.
                    UserModel.getInstance().setPinChangeRequired(true);
                    AppUtils.showSnackbar(rootView, getActivity(), messgae);
                }

                AppUtils.log("KDCC", jsonObject.toString());
            }
            else
            {
                String messgae = jsonObject.getString("msg");
                AppUtils.showSnackbar(rootView, getActivity(), messgae);
            }



        }
        catch (JSONException e)
        {

        }

    }

    @Override
    public void onPinCompleted(String pin) {

    }
}
