/*
 * Lets the user block or unblock a debit card. Choosing an account sends a card-list request for
 * it, and the chosen card's status sets the action code. Proceed checks the choices and shows a
 * summary bottom sheet whose buttons are handled by separate listeners. The fragment is its own
 * Volley listener: every request goes through sendRequest with a tag string, and onResponse picks
 * its branch from the tag of apiService's last request. Both spinners keep a placeholder at
 * position 0, and mActionCode carries the chosen action from the card listener to the summary
 * sheet and the block request builders.
 */
package app.trackrequest.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.navigation.model.CardDetails;
import com.misanor.kdcc.utils.Constants;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.navigation.adapter.AccountModelAdapter;
import app.navigation.adapter.CardDetailsAdapter;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Volley success and error listener and as the DialogCallback handed to error
 * dialogs, so responses and dialog callbacks come back to this instance.
 */
public class BlockUnblockCardFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>,
        Response.ErrorListener, DialogCallback, PinPadDialog.PinCompletedListener {

    public Button proceedButton,blockButton,unblockButton;
    public Resources mResources;
    /**
     * Whenever this class fills it, index 0 holds the "Debit Card Number" placeholder, so spinner
     * positions are list indices and real cards start at 1.
     */
    public List<CardDetails> cards=new ArrayList<>();
    public ProgressDialog progressDialog;
    public Spinner accountSpinner,cardSpinner;
    public View rootView;
    public Drawable checkIcon;
    /**
     * Set by sendRequest and read by onResponse, whose branch depends on the tag of this client's
     * last request.
     */
    public ApiClient apiService;
    public TextView accountTypeText,cardStatusText;
    /**
     * Filled in onCreateView with an "Account Number" placeholder at index 0 followed by the
     * user's operative accounts, so its positions match the account spinner.
     */
    public ArrayList<AccountModel> alAccounts;
    public CardDetails cardInfo;
    public DialogCallback mDialogTxnCallBack;
    /**
     * Action sent with the block request: "-1" means none is chosen and makes Proceed refuse, "3"
     * is block and "0" is unblock. Only the card spinner listener sets a real code, and it derives
     * that code from the card's status.
     */
    public String mActionCode = "-1";
    public TextInputEditText mTtItRemarks;
    /**
     * mSelectedAcctNum holds the account number of the account spinner's current item and feeds
     * the summary sheet.
     */
    public String mSelectedAcctNum, sManUid;
    /** The PIN typed in the PIN dialog, read when it is submitted. */
    public String pendingAction;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public BlockUnblockCardFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handed as the callback to the error dialogs opened from onResponse.
        mDialogTxnCallBack = this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unblock_atm_pin, container, false);
        rootView=view;
        mResources=getResources();
        // Loaded once; selectButton puts it on the button of the chosen action.
        checkIcon =  mResources.getDrawable(R.drawable.ic_action_check);
        accountSpinner=view.findViewById(R.id.spn_acc_number);
        accountTypeText=rootView.findViewById(R.id.tv_acc_type);
        cardStatusText=rootView.findViewById(R.id.tv_current_status);
        cardSpinner=view.findViewById(R.id.spn_debit_card_number);
        mTtItRemarks = view.findViewById(R.id.et_remarks);
        blockButton=view.findViewById(R.id.btn_block);
        unblockButton=view.findViewById(R.id.btn_unblock);
        proceedButton = view.findViewById(R.id.btn_proceed);
        proceedButton.setOnClickListener(this);
        // Each spinner gets its own listener instance, and the listener tells the two apart by the
        // adapter view's id.
        accountSpinner.setOnItemSelectedListener(new CardSpinnerListener());
        cardSpinner.setOnItemSelectedListener(new CardSpinnerListener());

        ((NavigationDetailsActivity) Objects.requireNonNull(getActivity()))
                .setActionBarTitle(mResources.getString(R.string.block_unblock_debit_card));

        alAccounts = new ArrayList<>();
        // Placeholder at position 0, which onClick treats as no account chosen.
        AccountModel accountInfo = ErrorLogger.createAccountModel("Account Number");
        alAccounts.add(accountInfo);
        alAccounts.addAll(UserModel.getInstance().getOperativeAccounts());

        AccountModelAdapter accountAdapter = new AccountModelAdapter(Objects.requireNonNull(getActivity()),
                R.layout.spinner_text, alAccounts);
        accountSpinner.setAdapter(accountAdapter);

        // The card spinner holds only its placeholder until an account is picked.
        resetCardSpinner();

        return view;
    }

    /**
     * Appends the placeholder and rebinds the spinner without clearing the list. Callers must
     * therefore empty cards first, as the account listener does, or rely on the field starting
     * empty; otherwise the placeholder appears twice.
     */
    public void resetCardSpinner() {
        CardDetails cardInfo = new CardDetails();
        cardInfo.setCardNumber("Debit Card Number");
        cards.add(cardInfo);
        CardDetailsAdapter adapter = new CardDetailsAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, cards);
        cardSpinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_proceed) {
            // The checks run in order and the first failure shows its snackbar: no account, then
            // no card, then an empty card list, then no action code. The summary is built only
            // when all of them pass.
            boolean isQualify = false;

            if (accountSpinner.getSelectedItemPosition()==0){
                AppUtils.showSnackbar(rootView, getActivity(),
                        mResources.getString(R.string.error_empty_nominee_account_number));

            }else if (cardSpinner.getSelectedItemPosition()==0){
                AppUtils.showSnackbar(rootView, getActivity(),
                        mResources.getString(R.string.error_empty_debit_card));

            } else if(cards != null && cards.isEmpty()){
                AppUtils.showSnackbar(rootView, getContext(),
                        mResources.getString(R.string.error_debit_card_unavailable));

            } else if (!mActionCode.equalsIgnoreCase("-1")) {
                isQualify = true;

            } else {
                AppUtils.showSnackbar(rootView, getActivity(),
                        mResources.getString(R.string.empty_action));
            }

            if (isQualify) {
                // Positions index the lists directly because each list keeps its placeholder at 0,
                // just like its spinner.
                int sSelAccPos = accountSpinner.getSelectedItemPosition();
                AccountModel mAccountInfo = alAccounts.get(sSelAccPos);

                int sSelCardNoPos = cardSpinner.getSelectedItemPosition();
                CardDetails mCardInfo = cards.get(sSelCardNoPos);

                // Payment Details -- Account details, Card details, Action and Remarks(optional)
                String sFromAccNum = AppUtils.formatInGroupsOfFour(mSelectedAcctNum) + " | "
                        + mAccountInfo.getAccType();
                String sCardNumber = AppUtils.formatCardNumber(mCardInfo.getCardNumber());
                mCardInfo.getCardExpiryDate();
                String sRemarks = mTtItRemarks.getText().toString();

                final BottomSheetDialog mBottomSheetDialog;
                LayoutInflater titleInflater = getLayoutInflater();
                View sheetTitleView = titleInflater.inflate(R.layout.fund_transfer_confirmation_layout, null);

                mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);

                Button btnSubmit = sheetTitleView.findViewById(R.id.btnConfirmPayee);
                ImageView btnClose = sheetTitleView.findViewById(R.id.btnClose);

                TextView tvLblFromAcc = sheetTitleView.findViewById(R.id.lblFromAccount);
                tvLblFromAcc.setText(mResources.getString(R.string.str_account_number));

                TextView tvFromAcNoVal = sheetTitleView.findViewById(R.id.tvFromAccountval);

                TextView tvLblToAcc = sheetTitleView.findViewById(R.id.lblToAccount);

                tvLblToAcc.setText(mResources.getString(R.string.debit_card_number));

                TextView tvToAcNoVal = sheetTitleView.findViewById(R.id.tvToAcctNoVal);

                TextView tvLblAction = sheetTitleView.findViewById(R.id.lblPayeeType);
                tvLblAction.setText(mResources.getString(R.string.action));

                TextView tvAction = sheetTitleView.findViewById(R.id.tvPayeeTypeVal);

                TextView tvLblAmt = sheetTitleView.findViewById(R.id.lblAmt);
                tvLblAmt.setText(mResources.getString(R.string.remark));
                TextView tvPerDepositRemark = sheetTitleView.findViewById(R.id.tvAmtVal);

                TextView tvLblDesc = sheetTitleView.findViewById(R.id.lblPayDescription);
                TextView tvDesc = sheetTitleView.findViewById(R.id.tvPaymentDescVal);
                tvDesc.setVisibility(View.GONE); tvLblDesc.setVisibility(View.GONE);

                tvFromAcNoVal.setText(sFromAccNum);
                tvToAcNoVal.setText(sCardNumber);
                // Maps the code to a label: "3" shows Block and "0" shows UnBlock, with N/A as the
                // fallback for any other value.
                tvAction.setText(mActionCode.equalsIgnoreCase("3")?"Block":mActionCode.equalsIgnoreCase("0")?"UnBlock":"N/A");
                // Empty remarks are shown as N/A.
                tvPerDepositRemark.setText(sRemarks.isEmpty()?"N/A":sRemarks);

                // Submitting and closing are delegated to listeners that receive this fragment and
                // the sheet.
                btnSubmit.setOnClickListener(new PinAuthClickListener(this, mBottomSheetDialog));

                btnClose.setOnClickListener(new DismissSheetListener(this, mBottomSheetDialog));

                mBottomSheetDialog.setContentView(sheetTitleView);
                // Back presses and outside taps do not close the sheet.
                mBottomSheetDialog.setCancelable(false);

                // Show the bottom sheet fully expanded.
                try {
                    // design_bottom_sheet is the container that the Material BottomSheetDialog
                    // wraps the content in, so it exists only after setContentView. Any failure
                    // here is ignored, and the sheet then opens at its default height.
                    View bottomSheet = (FrameLayout) mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                } catch (Exception e) {
                }

                mBottomSheetDialog.show();
            }

        }
    }

    /**
     * Serves both spinners. An account choice either clears the card side or requests that
     * account's cards. A card choice sets mActionCode and the button highlights from the card's
     * status.
     */
    public class CardSpinnerListener implements AdapterView.OnItemSelectedListener{

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (adapterView.getId()){
                case R.id.spn_acc_number:
                    // This also runs for position 0, so mSelectedAcctNum then holds the
                    // placeholder's number; Proceed refuses that position anyway.
                    accountTypeText.setText(alAccounts.get(i).getAccType());
                    mSelectedAcctNum = alAccounts.get(i).getAccNum();
                    // When the placeholder is chosen, the labels are hidden, the highlights and
                    // action are cleared, and the card spinner is rebuilt with only its
                    // placeholder.
                    if (i==0) {
                        accountTypeText.setVisibility(View.GONE);
                        cardStatusText.setVisibility(View.GONE);
                        setButtonsInactive(new Button[]{blockButton, unblockButton});
                        mActionCode = "-1";
                        cards.clear();
                        resetCardSpinner();
                        return;
                    }
                    accountTypeText.setVisibility(View.VISIBLE);
                    String sAccountNumber = mSelectedAcctNum;
                    // The CIF comes from the session value stored under "FKDC".
                    String sAccCIF = SessionManager.getInstance().getValue("FKDC");
                    JSONObject requestObject = new ServiceRequestBuilder(getContext(),
                            BaseRequest.SubAction.GetDebitCardList, BaseRequest.Action.GetDebitCardList)
                            .buildAccountRequest(sAccCIF, sAccountNumber);
                    // This tag makes onResponse parse the reply as a card list.
                    sendRequest(getActivity(), requestObject, getString(R.string.please_wait), "GetDebitCardListService");
                    break;
                case R.id.spn_debit_card_number:
                    // This guard keeps cards.get from running on an empty list; in that case
                    // cardInfo keeps its earlier value.
                    if (cards != null && !cards.isEmpty()) {
                        cardInfo = cards.get(i);
                    }

                    // The card placeholder clears the action, so Proceed will refuse.
                    if (i==0) {
                        cardStatusText.setVisibility(View.GONE);
                        setButtonsInactive(new Button[]{blockButton, unblockButton});
                        mActionCode = "-1";
                        return;
                    }
                    if (cardInfo != null) {
                        if (cardInfo.getCardStatus() == null) { //to prevent NPE
                            return;
                        }
                        cardStatusText.setVisibility(View.VISIBLE);
                        // Status "1" counts as unblocked and offers block ("3"). Any other status,
                        // for example "2", counts as blocked and offers unblock ("0"). The action
                        // follows from the status, and blockButton and unblockButton get no click
                        // listener in this file.
                        if (cardInfo.getCardStatus().equalsIgnoreCase("1")) { //unblocked
                            cardStatusText.setText(Html.fromHtml(getString(R.string.debit_card_status_unblocked)));
                            selectButton(blockButton, unblockButton);
                            mActionCode = "3";
                        } else { //blocked
                            cardStatusText.setText(Html.fromHtml(getString(R.string.debit_card_status_blocked)));
                            selectButton(unblockButton, blockButton);
                            mActionCode = "0";
                        }
                    }

                    break;
                default:
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * Gives each button the plain outline, no icon and light grey text; this is used whenever no
     * action is chosen.
     */
    private void setButtonsInactive(Button[] mButtons) {
        for (Button mButton : mButtons) {
            mButton.setBackgroundResource(R.drawable.bg_btn_outline_rb);
            mButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mButton.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * Highlights the first button with the full outline, check icon and black text, and dims the
     * second. Both callers pass the button that matches the mActionCode they set.
     */
    private void selectButton(Button mFreezeButton, Button mDefreezeButton) {
        mFreezeButton.setBackgroundResource(R.drawable.bg_btn_fulloutline_rb);
        mFreezeButton.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        mFreezeButton.setTextColor(Color.BLACK);

        mDefreezeButton.setBackgroundResource(R.drawable.bg_btn_outline_rb);
        mDefreezeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mDefreezeButton.setTextColor(Color.LTGRAY);
    }

    /**
     * Builds the same block request as hotlistDebitCard from the fragment's mActionCode, but
     * passes an empty string where that method passes the PIN. Both use the hotlist tag, so
     * onResponse treats the reply as a block result.
     */
    public static void sendBlockUnblockRequest(BlockUnblockCardFragment fragment, String cif, String accountNumber,
                                               String cardNumber, String expiryDate, String remarks) {
        fragment.sendRequest(fragment.getActivity(),
                new ServiceRequestBuilder(fragment.getContext(), BaseRequest.SubAction.BlockUnblockDebitCard,
                        BaseRequest.Action.BlockUnblockDebitCard)
                        .buildCardBlockRequest(accountNumber, cardNumber, expiryDate, "", remarks, "",
                                fragment.mActionCode),
                fragment.getString(R.string.please_wait), "hotlistDebitCardService");
    }

    /**
     * Sends the chosen block ("3") or unblock ("0") action for the card, confirmed by the PIN typed
     * in the PIN dialog.
     */
    public static void hotlistDebitCard(BlockUnblockCardFragment fragment, String accountNumber, String cardNumber,
                                        String expiryDate, String remarks, String pin) {
        // mActionCode is read when the request is sent, so it must still hold the code shown in
        // the summary sheet.
        fragment.sendRequest(fragment.getActivity(),
                new ServiceRequestBuilder(fragment.getContext(), BaseRequest.SubAction.BlockUnblockDebitCard,
                        BaseRequest.Action.BlockUnblockDebitCard)
                        .buildCardBlockRequest(accountNumber, cardNumber, expiryDate, "", remarks, pin,
                                fragment.mActionCode),
                fragment.getString(R.string.please_wait), "hotlistDebitCardService");
    }

    /**
     * Shows a non-cancelable progress dialog only when the fragment's context is an Activity that
     * is not finishing. It then sends through the shared ApiClient with this fragment as both
     * listeners. The tag argument is what onResponse later reads to tell card-list replies from
     * block replies.
     */
    public final void sendRequest(Context context, JSONObject jsonObject, String message, String apiServiceRequest) {
        if (AppUtils.isNetworkConnected(context)) {
            if(getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity != null && !activity.isFinishing()) {
                    progressDialog = ProgressDialog.show(getContext(), "", message, true);
                    progressDialog.setCancelable(false);
                }
            }

            apiService = ApiClient.getInstance(context);
            apiService.sendRequest(apiServiceRequest, 1,
                    jsonObject, this, this, getActivity(), rootView);

        } else {
            // With no network nothing is sent; any dialog left from an earlier request is closed.
            dismissProgress();
            AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * One generic message covers failures of both requests; the tag is not checked.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        AppUtils.showSnackbar(rootView, getActivity(),
                mResources.getString(R.string.str_something_went_wrong));
    }

    @Override
    public void onPinCompleted(String pin) {

    }

    @Override
    public void onResponse(JSONObject response) {
        // The dialog is dismissed first, so every branch below, including a JSONException, leaves
        // no progress dialog behind.
        dismissProgress();

        try {
            if (apiService.lastRequest.getTag().toString().equalsIgnoreCase("GetDebitCardListService")) {
                // Status "00" is success; "01" and any other status show the server's msg.
                if (response.has("status") && response.getString("status").equals("00")) {

                    JSONObject jsonResponse = response.getJSONObject("responseParameter");
                    // An empty responseParameter, or one without CardDetails, leaves the card
                    // spinner as it was.
                    if (jsonResponse.length() > 0) {
                        if (jsonResponse.has("CardDetails")) {

                            JSONArray cardDetailsJsonArr = jsonResponse.getJSONArray("CardDetails");
                            // The list is replaced with a new one that again starts with the
                            // placeholder; with an empty array the spinner is rebound to the
                            // placeholder alone.
                            cards=new ArrayList<>();
                            CardDetails cardDetails=new CardDetails();
                            cardDetails.setCardNumber("Debit Card Number");
                            cards.add(cardDetails);
                            if (cardDetailsJsonArr.length() > 0) {
                                for (int n = 0; n < cardDetailsJsonArr.length(); n++) {
                                    String jsonObject = cardDetailsJsonArr.getJSONObject(n).toString();
                                    // Each array element is mapped to CardDetails through Gson and
                                    // appended after the placeholder, so element n sits at
                                    // position n + 1.
                                    cardDetails= new Gson().fromJson(jsonObject,CardDetails.class);
                                    cards.add(cardDetails);
                                }
                                if (cards != null && !cards.isEmpty()) {
                                    // cardInfo is reset to the placeholder so the previously
                                    // chosen card is not kept.
                                    cardInfo = cards.get(0);
                                }
                                CardDetailsAdapter adapter = new CardDetailsAdapter(Objects.requireNonNull(getActivity()),
                                        R.layout.spinner_text,cards);
                                cardSpinner.setAdapter(adapter);
                            } else {
                                cardSpinner.setAdapter(new CardDetailsAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, cards));
                            }
                        }
                    }
                } else if (response.has("status") && response.getString("status").equals("01")) {
                    String sResponseMsg = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(),
                            mDialogTxnCallBack,
                            sResponseMsg,
                            Constants.ErroDialogTag.FetchDebitCardError,
                            getResources().getString(R.string.str_okay),
                            "");
                } else {
                    String sResponseMsg = response.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(),
                            mDialogTxnCallBack,
                            sResponseMsg,
                            Constants.ErroDialogTag.FetchDebitCardError,
                            getResources().getString(R.string.str_okay),
                            "");
                }
            } else if (apiService.lastRequest.getTag().toString().equalsIgnoreCase("hotlistDebitCardService")) {
                if (response.has("status") && response.getString("status").equals("00")) {
                    JSONObject jsonResponse = response.getJSONObject("responseParameter");
                    String sMsg = response.getString("msg");
                    // An empty responseParameter leads nowhere: no success screen and no message.
                    if (jsonResponse.length() > 0) {
                        String sRrn= "", sTxnTime = "";
                        if (jsonResponse.length() > 0) {
                            sRrn = jsonResponse.getString("rrn");
                            sTxnTime = jsonResponse.getString("transactionTime");;
                        }

                        Bundle successBundle = new Bundle();
                        // The success screen receives the server's msg, transactionTime and rrn.
                        successBundle.putParcelable("keySuccessData",
                                new SuccessModel(Constants.ResponseTypeTag.SUCCESS,
                                        Constants.SuccessViewType.BASIC, false, sMsg ,
                                        sTxnTime, sRrn));
                        successBundle.putBoolean("hideToolbar", true);
                        // The response can arrive after the fragment has left its activity, and
                        // then no navigation happens.
                        if (getActivity() != null) {
                            FragmentNavigator.replaceFragment(
                                    getActivity().getSupportFragmentManager(),
                                    new SuccessFragment(), R.id.navigation_details_container,
                                    successBundle);
                        }
                    }
                } else if (response.has("status") && response.getString("status").equals("01")) {
                    // A refused block or unblock keeps the user on this screen with the server's
                    // message.
                    String sResponseMsg = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), sResponseMsg);
                } else {
                    String sResponseMsg = response.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), sResponseMsg);
                }
            }
        } catch (JSONException je) {
            // A missing key, such as msg or rrn, ends here and is only logged.
            AppUtils.log("KDCC", je.getMessage());
        }
    }
    @Override
    public void onCancel(Constants.ErroDialogTag dialogTag) {

    }

    @Override
    public void onRetry(Constants.ErroDialogTag dialogTag) {
        // For the card-list error dialog, moves the account spinner back to its placeholder, which
        // clears the card side through CardSpinnerListener when the selection changes. It also
        // empties the remarks.
        if (dialogTag.equals(Constants.ErroDialogTag.FetchDebitCardError)) {
            if (accountSpinner != null) {
                accountSpinner.setSelection(0);
            }
            mTtItRemarks.setText("");
        }
    }
}
