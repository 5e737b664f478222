/*
 * Loads and shows the details of one account, and runs the MMID actions and the premature closure
 * of a term deposit. Every request goes out through sendRequest with a tag. The fragment is both
 * the success and the error listener, so each reply comes back to onResponse or onErrorResponse,
 * which use ApiClient.isLastTag to tell which request it answers. The closure flow has these
 * steps: a pre-close quote, a confirmation sheet where a credit account is picked, TPIN
 * validation, an OTP sheet with a countdown and resend, and the close request, whose success opens
 * TDClosureActivity. Between steps the fragment keeps its state in public fields: accDetails,
 * maturityInFuture, depositAccNum, tpin, resendCount, and the OTP dialog, input and timer. The
 * host must be an AccountInfoActivity, because onCreate casts to it.
 */
package account.pan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.misanor.kdcc.R;
import com.misanor.kdcc.account.AccountInfoActivity;
import com.misanor.kdcc.account.TDClosureActivity;
import com.misanor.kdcc.account.model.AccDetails;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.accounts.AccountCallback;
import app.account.adapter.AccountDetailsAdapter;
import app.network.request.AccountRequest;
import app.navigation.adapter.AccountModelAdapter;
import app.network.ApiClient;
import app.network.DeviceInfoBuilder;
import app.login.pin.PinPadDialog.PinCompletedListener;
import app.service.ServiceRequestBuilder;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;

/**
 * Fragment showing the details of an account, with MMID actions and term deposit closure.
 */

public class AccountDetailsFragment extends Fragment implements Response.ErrorListener, Response.Listener<JSONObject>, DialogCallback, AccountInfoActivity.AccountDetailsCallback, AccountDetailsAdapter.DetailsListener, PinCompletedListener {
	/**
	 * Rows shown in the details list. buildAccountDetails replaces the list on each successful
	 * details reply, and the MMID, cancel and balance replies patch it in place. It is null until
	 * the first successful details reply.
	 */
	public List<AccDetails> accDetails;
	/**
	 * Host activity, cast in onCreate. The fragment registers itself there as the details
	 * callback.
	 */
	public AccountInfoActivity activity;
	public Resources resources;
	public AccountDetailsAdapter detailsAdapter;
	public View rootView;
	public RecyclerView detailsList;
	public TextView warningText;
	public TextView tdClosureText;
	public ProgressDialog progressDialog;
	/**
	 * Set to this in onCreate and passed to every error dialog, so button presses come back to
	 * onRetry and onCancel with the dialog's tag.
	 */
	public DialogCallback errorListener;
	public ApiClient requestManager;
	public AccountCallback accountCallback;
	/**
	 * Counts ResendService replies for the current OTP sheet. The inner resend listener compares
	 * it with 2 before sending another resend.
	 */
	public int resendCount = 0;
	public String panNumber;
	public String aadhaarNumber;
	/**
	 * Read only by requestCloseTd, which passes it through FragmentNavigator.encodeCredential into
	 * credData. It must hold the TPIN for the closure before the OTP is confirmed.
	 */
	public String tpin;
	/**
	 * Credit account for the closure proceeds. AccountSelectListener sets it from the confirmation
	 * sheet, and requestCloseTd sends it as depositAccNum.
	 */
	public String depositAccNum;
	/**
	 * Raw maturityDate string from the first accountDetails entry. isMaturityInFuture parses it as
	 * dd/MM/yyyy.
	 */
	public String maturityDate;
	public TextView resendText;
	/**
	 * Each showOtpDialog or successful resend replaces this timer. It is cancelled on OTP success,
	 * when the resend limit is reached, and in showResendLink.
	 */
	public CountDownTimer otpTimer;
	public TextView countDownText;
	public PinEntryEditText otpInput;
	public PinEntryEditText tpinInput;
	public BottomSheetDialog otpDialog;

	/**
	 * Set on every successful details reply. The inner closure click handler only sends the
	 * pre-close request when this is true. It is false when the date cannot be parsed.
	 */
	public boolean maturityInFuture;
	public Spinner accountSpinner;
	/**
	 * Position 0 holds the placeholder model and the operative accounts follow, so a spinner
	 * position is also an index into this list.
	 */
	public ArrayList<AccountModel> accountList;
	public String pendingText;

	public Dialog dialog;
	public AccountModel account;
	/**
	 * Decides the request type: "FD Details" gives FD and anything else gives RD. It also decides
	 * whether the closure link is visible. showDetails dereferences it, so it must be non-null
	 * whenever a list is shown.
	 */
	public String title;

	/**
	 * The framework uses this constructor when it recreates the fragment. account and title are
	 * then restored from the saved state in onCreate.
	 */
	public AccountDetailsFragment() {
	}

	/**
	 * The values are stored directly rather than in the arguments bundle, so after recreation they
	 * survive only through onSaveInstanceState.
	 */
	@SuppressLint("ValidFragment")
	public AccountDetailsFragment(AccountModel obj, String title) {
		this.account=obj;
		this.title=title;
	}



	/**
	 * This method is called when Fragment is getting attached to an Activity.
	 *
	 * @param context - {@link Context}
	 */
	@Override
	public void onAttach(Context context) {
		// Only an AccountInfoActivity host gets accountCallback set. With any other host the field
		// stays null, yet the details-reply branches of onResponse and onErrorResponse call it.
		super.onAttach(context);
		AppUtils.log("Attach", "Details");
		if (context instanceof AccountInfoActivity) {
			try {
				accountCallback = (AccountCallback) getActivity();
			} catch (ClassCastException e) {
				throw new ClassCastException(context.toString() + " must implement NetWorkCall");
			}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// account must be Parcelable for this to work. onCreate reads both keys back.
		outState.putParcelable("account", account);
		outState.putString("title", title);
	}

	/**
	 * This method is first called on {@link Fragment} creation, before {@code onCreateView()}, to perform initializations.
	 *
	 * @param savedInstanceState - {@link Bundle}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved values are used only when the constructor did not already supply an account, so a
		// freshly built fragment keeps its own values.
		if (savedInstanceState != null && account == null) {
			account = savedInstanceState.getParcelable("account");
			title = savedInstanceState.getString("title");
		}
		errorListener = this;
		// Throws ClassCastException when the host is not AccountInfoActivity. Registering
		// detailsCallback lets the activity call back into this fragment.
		activity = (AccountInfoActivity) getActivity();
		activity.detailsCallback = this;

		Bundle bundle = getArguments();
		if (bundle != null) {
			String message = bundle.getString("param1");
		}
	}



	/**
	 * This method is called for the {@link Fragment} to draw its user interface.
	 *
	 * @param inflater           - {@link LayoutInflater}
	 * @param container          - {@link ViewGroup}
	 * @param savedInstanceState - {@link Bundle}
	 * @return view - {@link View}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views looked up below are kept in fields, because the reply handlers and showDetails
		// reach them long after this method returns.
		rootView = inflater.inflate(R.layout.fragment_account_details, container, false);
		resources = getResources();
		ProgressBar loader = (ProgressBar) rootView.findViewById(R.id.pb_acc_details);
		detailsList = (RecyclerView) rootView.findViewById(R.id.rv_acc_details);
		warningText = (TextView) rootView.findViewById(R.id.tvWarning);
		tdClosureText = (TextView) rootView.findViewById(R.id.txtTDClosure);

		// Without an account nothing is requested, and the list and warning keep the visibility
		// set in the layout.
		if (account != null) {
			requestAccountDetails(account.getAccNum(), account.getAccTypeCode());
		}

		// The closure link is wired for every account type; showDetails decides whether it is
		// visible.
		// The top-level listeners of this package are named in full, because the inner classes of the
		// same names below would shadow them; the top-level ones carry the flow on to the TPIN step.
		tdClosureText.setOnClickListener(new account.pan.ui.PrematureClosureListener(this));

		return rootView;
	}

	/**
	 * This method creates a progress dialog with the passed text and sends a volley request.
	 *
	 * @param context     - {@link Context}
	 * @param requestBody - {@link JSONObject}
	 * @param progressStr - {@link String}
	 * @param tag         - {@link String}
	 */
	public final void sendRequest(Context context, JSONObject requestBody, String progressStr, String tag) {
		// A request goes out only when a network is connected. The blocking progress dialog
		// appears only for a live, non-finishing Activity context; dismissProgress in onResponse
		// or onErrorResponse closes it. The tag passed on is the name that onResponse later tests
		// with ApiClient.isLastTag.
		if (AppUtils.isNetworkConnected(context)) {
			if (context instanceof Activity && !((Activity) context).isFinishing()) {
				progressDialog = ProgressDialog.show(context, "", progressStr, true);
				progressDialog.setCancelable(false);
			}
			requestManager = ApiClient.getInstance(context);
			requestManager.sendRequest(tag, 1, (requestBody), this, this, getActivity(), rootView);
		} else {
			// Offline, nothing is sent and so no callback fires. Any dialog still on screen is
			// closed here, and the user sees a snackbar.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			AppUtils.showSnackbar(rootView, getContext(), getString(R.string.no_network));
		}
	}

	@Override
	public void onRetry(Constants.ErroDialogTag tag) {
		// Only the AccountDetails tag triggers a retry, which re-sends the details request for the
		// same account. Every other tag is ignored, including the NetworkError tag used in
		// onErrorResponse.
		if (tag == Constants.ErroDialogTag.AccountDetails) {
			requestAccountDetails(account.getAccNum(), account.getAccTypeCode());
		}
	}

	@Override
	public void onCancel(Constants.ErroDialogTag tag) {
		if (tag == Constants.ErroDialogTag.AccountDetails) {

		}

	}

	/**
	 * Called when a request fails.
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// Only a failed details call is reported to the host as a failed "AccountDetailsService"
		// action; the closure link is enabled again so the user can retry.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (tdClosureText != null)
			tdClosureText.setEnabled(true);
		if (ApiClient.isLastTag("AccountDetailsService"))
			accountCallback.onAccountAction(false, "AccountDetailsService", account);
		// The dialog uses the NetworkError tag, which onRetry ignores, so this dialog never
		// re-sends anything.
		AppUtils.showNoInternetDialog(getActivity(), errorListener, getResources().getString(R.string.unable_to_process), Constants.ErroDialogTag.NetworkError, getString(R.string.btn_ok), "");
	}

	/**
	 * Handles the responses of all requests sent from this screen.
	 *
	 * @param response - {@link JSONObject}
	 */
	@Override
	public void onResponse(JSONObject response) {
		// Every reply is read as status "00" for success. The branches differ in what they do on
		// failure: some show a snackbar, some a dialog, and some re-enable the closure link.
		JSONObject jsonObj = response;
		// The progress dialog is dismissed before parsing, so it closes even when parsing later
		// throws into the catch below.
		dismissProgress();

		try {

			// Replies wrapped in a "data" object are unwrapped. Otherwise the top-level object is
			// read directly.
			if (jsonObj.has("data")) {
				jsonObj = jsonObj.getJSONObject("data");
			}

			// For Account details request
			if (ApiClient.isLastTag("AccountDetailsService")) {
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					if (jsonObj.has("responseParameter")) {
						JSONObject detailsObj = jsonObj.getJSONObject("responseParameter");
						if(detailsObj.has("Penalty")){
							if(detailsObj.getString("Penalty") != null)
							{
								String penalty = detailsObj.getString("Penalty");
							}
						}


						if (detailsObj.has("accountDetails")) {

							JSONArray array = detailsObj.getJSONArray("accountDetails");
							// Only the first entry is used. An empty array or a missing
							// maturityDate key throws into the outer catch, and then no rows are
							// shown and the host is not notified.
							JSONObject accountObj = array.getJSONObject(0);
							maturityDate= accountObj.getString("maturityDate");
							// Evaluated as soon as maturityDate is stored, so the closure click
							// handler sees a value that matches the current reply.
							maturityInFuture = isMaturityInFuture();

							// optString gives "" for absent keys. panNumber and aadhaarNumber must
							// be stored before buildAccountDetails, which reads those fields and
							// shows "-" for empty ones.
							String status = detailsObj.optString("AccountStatus");
							String aadharNo = detailsObj.optString("AADHARNO");
							aadhaarNumber = aadharNo;
							panNumber = detailsObj.optString("PANNO");
							// The order matters. The list is rebuilt first, then the cached MMID
							// is merged in, then the list is rendered, and only then is the host
							// told that the action succeeded.
							buildAccountDetails(status, accountObj);
							loadMmidFromMasterList(account.getAccNum());
							showDetails(accDetails);
							accountCallback.onAccountAction(true, "AccountDetailsService", account);
						}
					}
				} else {
					// On a non-"00" status the previous list is shown again. On a first load that
					// list is null, so the warning text appears, yet the host is still told the
					// action succeeded.
					showDetails(accDetails);
					accountCallback.onAccountAction(true, "AccountDetailsService", account);
				}

				// Account MMID request
			} else if (ApiClient.isLastTag("GenerateMMIDService")) {
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					String msg = jsonObj.optString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);
					if (jsonObj.has("responseParameter")) {
						JSONObject detailsObj = jsonObj.getJSONObject("responseParameter");
						String mmid = detailsObj.optString("mmid");
						// An empty mmid is shown as "-", but the raw value is what gets cached in
						// UserModel.
						updateMmid((mmid.isEmpty()) ? "-" : mmid);
						saveMmid(account.getAccNum(), mmid);
						showDetails(accDetails);
					}
				} else {
					if (jsonObj.has("msg")) {
						String msg = jsonObj.getString("msg");
						AppUtils.showSnackbar(rootView, getActivity(), msg);
					}
					// On failure the MMID row is set to "-", or appended with "-" if it is
					// missing, so the row never shows a stale value.
					updateMmid("-");
					showDetails(accDetails);
				}

				// Cancel MMID request
			} else if (ApiClient.isLastTag("CancelMMIDService")) {
				// The cancel branch takes the MMID row to be the last row. updateMmid puts it
				// there when it appends, and a row that already existed keeps its position. The
				// row is renamed to "MMID" and its value set to "-", and an empty MMID is cached.
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);
					if (accDetails != null) {
						int index = accDetails.size() - 1;
						accDetails.get(index).setTitle("MMID");
						accDetails.get(index).setValue("-");
						saveMmid(account.getAccNum(), "");
						showDetails(accDetails);
					}
				} else {
					// Generic error display
					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);
				}

				// Balance Enquiry request
			} else if (ApiClient.isLastTag("BalanceEnquiryService")) {
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					if (jsonObj.has("responseParameter")) {
						JSONObject detailsObj = jsonObj.getJSONObject("responseParameter");
						String sanctionLimit = detailsObj.optString("sanctionLimit");
						if (sanctionLimit != null) {
							int slPosition = indexOfDetail(getString(R.string.str_sanction_limit));
							if (slPosition != -1) {
								accDetails.get(slPosition).setValue(formatAmount(sanctionLimit));
							}
						}

						// Notify Details adapter of data change
						if (detailsAdapter != null) {
							// The row count does not change, so notifying the existing adapter is
							// enough here.
							detailsAdapter.notifyDataSetChanged();
						}
					}
				}

			}
			else if (ApiClient.isLastTag("PreCloseTDAccountService")) {
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					String msg = jsonObj.getString("msg");
					if (jsonObj.has("responseParameter")) {
						JSONObject detailsObj = jsonObj.getJSONObject("responseParameter");
						String tdAcc = detailsObj.getString("TD_ACC");
						String depAcc = detailsObj.getString("Deposit_ACC");
						String thmd = detailsObj.getString("Amount pay");
						String receiptNumber = detailsObj.getString("Receipt Number");
						String preMatDate = detailsObj.getString("preMatDate");
						String preClosure = detailsObj.getString("Premature Closure");
						String productName = detailsObj.getString("Product Name");
						String contractedMonth = detailsObj.getString("Contracted Month");
						String transactionTime = detailsObj.getString("transactionTime");
						String contractedDay = detailsObj.getString("Contracted Days");
						String custNo = detailsObj.getString("CustNo");
						String rrn = detailsObj.getString("rrn");
						String maturityValue = detailsObj.getString("Maturity Val");
						String principalAmount = detailsObj.getString("Principle Amount");
						String preMatureROI = detailsObj.getString("Premature ROI");
						String contractedROI = detailsObj.getString("Contracted ROI");
						String maturityDate = detailsObj.getString("Maturity Date");
						showTdClosureConfirmation(tdAcc, contractedROI,preMatDate,maturityValue,maturityDate,thmd,preMatureROI,productName);
					}
				}else if (jsonObj.has("status") && jsonObj.getString("status").equals("01")) {
					// Generic error display
					String msg = jsonObj.getString("msg");
					// Status "01" is handled the same way as any other failure. The message
					// appears in a dialog and the closure link, disabled when it was tapped, is
					// enabled again.
					AppUtils.showNoInternetDialog(getContext(),errorListener,msg, Constants.ErroDialogTag.InvalidOTP,getString(R.string.btn_ok),"");
					tdClosureText.setEnabled(true);
				}else {
					// Generic error display
					String msg = jsonObj.getString("msg");
					AppUtils.showNoInternetDialog(getContext(),errorListener,msg,Constants.ErroDialogTag.InvalidOTP,getString(R.string.btn_ok),"");
					tdClosureText.setEnabled(true);
				}

		}else if (ApiClient.isLastTag("validateTPinService")) {
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					if (jsonObj.has("responseParameter")) {
						JSONObject detailsObj = jsonObj.getJSONObject("responseParameter");
						String otp = detailsObj.optString("otp");
					}
					showOtpDialog();

				} else if(jsonObj.has("status") && jsonObj.getString("status").equals("01")){
					tpinInput.setText("");
					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);
				}else {
					tpinInput.setText("");
					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);


				}
			} else if (ApiClient.isLastTag("validateOTPService")) {
				// On success the countdown is stopped and the OTP sheet dismissed before the close
				// request is sent, so the timer cannot touch views of a dismissed sheet.
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					if(otpTimer!=null) otpTimer.cancel();
					if(otpDialog!=null) otpDialog.dismiss();
					requestCloseTd();

				} else if(jsonObj.has("status") && jsonObj.getString("status").equals("01")){
					String msg = jsonObj.getString("msg");
					// On a failed OTP check the sheet stays open behind the dialog, so the user
					// can enter the code again or resend it.
					AppUtils.showNoInternetDialog(getContext(),errorListener,msg, Constants.ErroDialogTag.InvalidOTP,getString(R.string.btn_ok),"");

				}else {
					String msg = jsonObj.getString("msg");
					AppUtils.showNoInternetDialog(getContext(),errorListener,msg, Constants.ErroDialogTag.InvalidOTP,getString(R.string.btn_ok),"");
				}
			}
			else if (ApiClient.isLastTag("ResendService")) {
				// The count goes up on every resend reply, success or not; the resend click
				// handler refuses further resends once it reaches 3.
				resendCount++;
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					if (jsonObj.has("responseParameter")) {


						JSONObject detailsObj = jsonObj.getJSONObject("responseParameter");
						String otp = detailsObj.optString("otp");
						// showResendLink cancels the running timer. The fresh two-minute timer
						// then hides the link again on its first tick, so the link stays hidden
						// until that timer finishes.
						showResendLink();
						startResendTimer();
					}
				} else if(jsonObj.has("status") && jsonObj.getString("status").equals("01")){
					// Generic error display

					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);
				}else {
					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg+"");
				}
			}
			else if (ApiClient.isLastTag("CloseTDAccountService")) {
				// Success opens TDClosureActivity with the receipt fields. A "00" reply without
				// responseParameter does nothing.
				if (jsonObj.has("status") && jsonObj.getString("status").equals("00")) {
					String msg = jsonObj.getString("msg");

					if (jsonObj.has("responseParameter")) {
					JSONObject detailsObj = jsonObj.getJSONObject("responseParameter");
					String tdAcc = detailsObj.getString("TD_ACC");
					String depAcc = detailsObj.getString("Deposit_ACC");
					String thmd = detailsObj.getString("Amount");
					String transactionTime = detailsObj.getString("transactionTime");
					String rrn = detailsObj.getString("rrn");

						Bundle extras = new Bundle();
						extras.putString("successMessage", msg);
						extras.putString("rrn", rrn);
						extras.putString("TD_ACC", tdAcc);
						extras.putString("Deposit_ACC", depAcc);
						extras.putString("Amount", thmd);
						extras.putString("strTransactionTime", transactionTime);
						// These three flags are passed to TDClosureActivity as given.
						extras.putBoolean("hideToolbar", true);
						extras.putBoolean("SHOW_DOWNLOAD",true);
						extras.putBoolean("SHOW_SHARE",true);
					Intent intent = new Intent(getActivity(), TDClosureActivity.class);
						intent.putExtras(extras);
					startActivity(intent);
					}
				}else if(jsonObj.has("status") && jsonObj.getString("status").equals("01")){
					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);
				} else {
					String msg = jsonObj.getString("msg");
					AppUtils.showSnackbar(rootView, getActivity(), msg);

				}

			}

		} catch (Exception e) {
			// Any JSON or runtime failure in any branch ends up here. It is logged, and the screen
			// stays as it was before the reply.
			ErrorLogger.logException(e, ErrorLogger.newMessage(""), "BANKAPP");
		}
	}

	public final void dismissProgress() {
		if ((null != progressDialog) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Searches the operative accounts cached in UserModel for a case-insensitive match on the
	 * account number. A null or empty MMID is shown as "-". If no account matches, the rows are
	 * left alone, and any exception sets the row to "-".
	 */
	public final void loadMmidFromMasterList(String accountNumber) {
		try {
			if (UserModel.getInstance() != null && UserModel.getInstance().getOperativeAccounts() != null) {
				List<AccountModel> accounts = UserModel.getInstance().getOperativeAccounts();
				for(AccountModel account : accounts) {
					if (account.getAccNum().equalsIgnoreCase(accountNumber)) {
						String mmid = account.getMmid();
						AppUtils.log("BANKAPP", "Dev - getMMIDFromMasterList() " + mmid);
						mmid = (mmid == null || mmid.isEmpty()) ? "-" : mmid;
						updateMmid(mmid);
					}
				}
			}

		} catch (Exception e) {
			updateMmid("-");
		}
	}

	/**
	 * Writes the MMID back into the cached account models, so a later loadMmidFromMasterList for
	 * this account returns the new value. Exceptions are swallowed.
	 */
	public final void saveMmid(String accountNumber, String mmid) {
		try {
			if (UserModel.getInstance() != null && UserModel.getInstance().getOperativeAccounts() != null) {
				List<AccountModel> accounts = UserModel.getInstance().getOperativeAccounts();
				for(AccountModel account : accounts) {
					if (account.getAccNum().equalsIgnoreCase(accountNumber)) {
						account.setMmid(mmid);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * LAA and TDA accounts, and accounts with no type code, never get an MMID row. For other
	 * types, every row titled str_mmid takes the new value. If there is no such row, one is
	 * appended at the end. For example, an SBA list of 7 rows becomes 8 rows with the MMID last.
	 */
	public final List<AccDetails> updateMmid(String mmid) {

		if (account != null && account.getAccTypeCode() != null) {
			if (!account.getAccTypeCode().equalsIgnoreCase("LAA") && !account.getAccTypeCode().equalsIgnoreCase("TDA")) {
				if (accDetails != null) {
					boolean found = false;
					int size = accDetails.size();
					for (int i = 0; i < size; i++) {
						if (accDetails.get(i).title.equalsIgnoreCase(resources.getString(R.string.str_mmid))) {
							AppUtils.log("TAG", "List updated with value " + mmid);
							accDetails.get(i).value = mmid;
							found = true;
						}
					}

					if (!found) {
						AppUtils.log("TAG", "Added " + mmid);
						accDetails.add(new AccDetails(resources.getString(R.string.str_mmid), mmid));
					}
				}
			}
		}
		return accDetails;
	}

	/**
	 * Returns the index of the first row whose title matches case-insensitively. It returns -1 for
	 * a null or empty list, or when no title matches.
	 */
	public final int indexOfDetail(String detailTitle) {
		if (accDetails != null && !accDetails.isEmpty()) {
			int size = accDetails.size();
			for (int i = 0; i < size; i++) {
				if (accDetails.get(i).title.equalsIgnoreCase(detailTitle)) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Only "GENERATE" and "CANCEL" send a request, in any letter case; any other mode sends
	 * nothing. A JSONException is logged and the request is still sent with whatever fields were
	 * put before the failure.
	 */
	public void requestMmidAction(String mode) {
		if (mode.equalsIgnoreCase("GENERATE")) {
			String accNum = account.getAccNum();
			FragmentActivity context = getActivity();
			AccountRequest request = new AccountRequest(getActivity(), BaseRequest.SubAction.GenerateMMIDService, BaseRequest.Action.GenerateMMIDService);
			String phoneNumber = SessionManager.getInstance().getValue("FKDC");
			request.params = new JSONObject();
			try {
				request.params.put("language", "en_US");
				request.params.put("mobileNo", phoneNumber);
				request.params.put("accNum", accNum);
				request.params.put("mmidMode", "GENERATE");
				request.params.put("customerId", SessionManager.getInstance().getValue("THMD"));
				request.env.put("inputParam", request.params);
				request.env.put("entityId", "KOL");
			} catch (JSONException e) {
				ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BANKAPP");
			}
			sendRequest(context, request.env, getString(R.string.please_wait), "GenerateMMIDService");
		} else if (mode.equalsIgnoreCase("CANCEL")) {
			String accNum = account.getAccNum();
			FragmentActivity context = getActivity();
			AccountRequest request = new AccountRequest(getActivity(), BaseRequest.SubAction.CancelMMIDService, BaseRequest.Action.CancelMMIDService);
			request.params = new JSONObject();
			try {
				request.params.put("language", "en_US");
				request.params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
				request.params.put("accNum", accNum);
				request.params.put("customerId", SessionManager.getInstance().getValue("THMD"));
				request.env.put("inputParam", request.params);
				request.env.put("entityId", "KOL");
			} catch (JSONException e) {
				ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BANKAPP");
			}
			sendRequest(context, request.env, getString(R.string.please_wait), "CancelMMIDService");
		}
	}

	/** Methods for account details */



	/**
	 * API call for account details of the selected account.
	 * @param accNumber
	 * @param accType
	 */
	public final void requestAccountDetails(String accNumber, String accType){
		// The list stays hidden until a reply calls showDetails, so rows from the previous account
		// are not shown while the new ones load.
		detailsList.setVisibility(View.GONE);
		FragmentActivity context = getActivity();
		AccountRequest request = new AccountRequest(getActivity(), BaseRequest.SubAction.AccountDetailsService, BaseRequest.Action.AccountDetailsService);
		request.params = new JSONObject();
		try {
			request.params.put("language", "en_US");
			request.params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
			request.params.put("accNum", accNumber);
			request.params.put("customerId", SessionManager.getInstance().getValue("THMD"));
			request.params.put("accountType", accType);
			request.env.put("inputParam", request.params);
			request.env.put("entityId", "KOL");
		} catch (JSONException e) {
			ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BANKAPP");
		}
		sendRequest(context, request.env, getString(R.string.please_wait), "AccountDetailsService");
	}

	/**
	 * It prepares a list of {@link AccDetails} objects fed as the data source for {@link AccountDetailsAdapter}.
	 * @param status - {@link String}
	 * @param dObj - {@link JSONObject}
	 * @return accDetails - {@link List<AccDetails>}
	 */
	public final List<AccDetails> buildAccountDetails(String status, JSONObject dObj) {

		String detailTitle;
		String detailValue;

		// A new list is built on every call, so rows already in the adapter are not changed. The
		// customer ID row always comes first. An account type outside the branches below gets only
		// that row.
		accDetails = new ArrayList<>();

		// Customer ID
		detailTitle = resources.getString(R.string.str_customer_id);
		detailValue = SessionManager.getInstance().getValue("THMD");
		accDetails.add(new AccDetails(detailTitle, detailValue));
		if(account!=null && account.getAccTypeCode()!=null) {
			// SBA and CAA accounts get type, status, branch address, IFSC, PAN and Aadhaar rows.
			if (account.getAccTypeCode().equalsIgnoreCase("SBA") || account.getAccTypeCode().equalsIgnoreCase("CAA")) {
				// Account Type
				detailTitle = resources.getString(R.string.str_account_type);
				detailValue = getJsonString(dObj, "accountType");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Account Status
				detailTitle = resources.getString(R.string.str_account_status);
				detailValue = status;
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Branch Address
				detailTitle = resources.getString(R.string.str_branch_address);
				detailValue = getJsonString(dObj, "branchAddress");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				// IFSC code
				detailTitle = resources.getString(R.string.str_ifsc_code);
				detailValue = getJsonString(dObj, "ifsc");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Pan Number
				detailTitle = resources.getString(R.string.str_pan_number);
				detailValue = (panNumber != null && !panNumber.isEmpty()) ? panNumber : "-";
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Aadhaar Number
				detailTitle = resources.getString(R.string.str_aadhaar_number);
				detailValue = (aadhaarNumber != null && !aadhaarNumber.isEmpty()) ? aadhaarNumber : "-";
				accDetails.add(new AccDetails(detailTitle, detailValue));

			} else if (account.getAccTypeCode().equalsIgnoreCase("CCA") || account.getAccTypeCode().equalsIgnoreCase("ODA")) {
				// Account Type
				detailTitle = resources.getString(R.string.str_account_type);
				detailValue = getJsonString(dObj, "accountType");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Account Status
				detailTitle = resources.getString(R.string.str_account_status);
				detailValue = status;
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Available Balance
				detailTitle = resources.getString(R.string.str_available_balance);
				try {
					String creditBal = account.getBalance();
					// An empty balance, or one that does not parse as a number, is shown as "N/A".
					// Otherwise it is formatted by formatBalanceWithDrCr.
					if (creditBal == null || creditBal.length() <= 0) {
						detailValue = "N/A";
					} else {
						detailValue = AppUtils.formatBalanceWithDrCr(Double.parseDouble(creditBal));
					}
				} catch (Exception e) {
					detailValue = "N/A";
				}
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Sanction Limit
				detailTitle = resources.getString(R.string.str_sanction_limit);
				detailValue = "₹ XXXX";
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Branch Address
				detailTitle = resources.getString(R.string.str_branch_address);
				detailValue = getJsonString(dObj, "branchAddress");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				// IFSC code
				detailTitle = resources.getString(R.string.str_ifsc_code);
				detailValue = getJsonString(dObj, "ifsc");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Pan Number
				detailTitle = resources.getString(R.string.str_pan_number);
				detailValue = (panNumber != null && !panNumber.isEmpty()) ? panNumber : "-";
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Aadhaar Number
				detailTitle = resources.getString(R.string.str_aadhaar_number);
				detailValue = (aadhaarNumber != null && !aadhaarNumber.isEmpty()) ? aadhaarNumber : "-";
				accDetails.add(new AccDetails(detailTitle, detailValue));


			} else if (account.getAccTypeCode().equalsIgnoreCase("LAA")) {
				String strVal;
				// Loan Amount
				strVal = getJsonString(dObj, "loanAmount");
				detailTitle = resources.getString(R.string.str_loan_amount);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));
				//Interest Rate
				strVal = getJsonString(dObj, "interestRate");
				detailTitle = resources.getString(R.string.str_interest_rate);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : (strVal + "%p.a.");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Tenure
				detailTitle = resources.getString(R.string.str_tenure);
				detailValue = getJsonString(dObj, "tenure");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Loan Approved Date
				detailTitle = resources.getString(R.string.str_loan_approved_date);
				detailValue = getJsonString(dObj, "loanApprovedDate");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				// EMI Amount
				strVal = getJsonString(dObj, "emiAmount");
				detailTitle = resources.getString(R.string.str_emi_amount);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));
			}else if(account.getAccTypeCode().equalsIgnoreCase("TDA") && account.getAccSubType().equalsIgnoreCase("Fixed/Other Deposit")) {
				String strVal;
				//Deposit Scheme
				detailTitle = resources.getString(R.string.str_deposit_scheme);
				detailValue = getJsonString(dObj, "depositScheme");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Branch Name Code
				detailTitle = resources.getString(R.string.str_branch_name_code);
				detailValue = getJsonString(dObj, "branchCode");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Account Opening Date
				detailTitle = resources.getString(R.string.str_acc_opening_date);
				detailValue = getJsonString(dObj, "accountOpeningDate");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Maturity Date
				detailTitle = resources.getString(R.string.str_Maturity_date);
				detailValue = getJsonString(dObj, "maturityDate");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Tenure
				detailTitle = resources.getString(R.string.str_tenure);
				detailValue = getJsonString(dObj, "tenure");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Linked Account
				String linkedAcc = getJsonString(dObj, "linkedAccount");
				detailTitle = resources.getString(R.string.str_linked_account);
				// The linked account goes through maskAccountNumber, except when it is "N/A".
				detailValue = (linkedAcc.equalsIgnoreCase("N/A")) ? linkedAcc : maskAccountNumber(linkedAcc);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				// Principle Amount
				strVal = getJsonString(dObj, "principalAmount");
				detailTitle = resources.getString(R.string.str_principal_amount);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Interest Accrued Till Date
				strVal = getJsonString(dObj, "interestAccruedTillDate");
				detailTitle = resources.getString(R.string.str_interest_accrued_till_date);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Interest Rate
				strVal = getJsonString(dObj, "interestRate");
				detailTitle = resources.getString(R.string.str_interest_rate);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : (strVal + "%p.a.");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				// Maturity Amount
				strVal = getJsonString(dObj, "maturityAmount");
				detailTitle = resources.getString(R.string.str_Maturity_amount);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//NomineeName
				detailTitle = resources.getString(R.string.str_Nominee_name);
				detailValue = getJsonString(dObj, "nomineeName");
				accDetails.add(new AccDetails(detailTitle, detailValue));
			}else if(account.getAccTypeCode().equalsIgnoreCase("TDA") && account.getAccSubType().equalsIgnoreCase("Recurring Deposit")) {
				String strVal;

				//Deposit Scheme
				detailTitle = resources.getString(R.string.str_deposit_scheme);
				detailValue = getJsonString(dObj, "depositScheme");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Branch Name Code
				detailTitle = resources.getString(R.string.str_branch_name_code);
				detailValue = getJsonString(dObj, "branchCode");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Account Opening Date
				detailTitle = resources.getString(R.string.str_acc_opening_date);
				detailValue = getJsonString(dObj, "accountOpeningDate");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Maturity Date
				detailTitle = resources.getString(R.string.str_Maturity_date);
				detailValue = getJsonString(dObj, "maturityDate");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Tenure
				detailTitle = resources.getString(R.string.str_tenure);
				detailValue = getJsonString(dObj, "tenure");
				accDetails.add(new AccDetails(detailTitle, detailValue));
				String linkedAcc = getJsonString(dObj, "linkedAccount");
				//Linked Account

				detailTitle = resources.getString(R.string.str_linked_account);
				detailValue = (linkedAcc.equalsIgnoreCase("N/A")) ? linkedAcc : maskAccountNumber(linkedAcc);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				// Principle Amount
				strVal = getJsonString(dObj, "principalAmount");
				detailTitle = resources.getString(R.string.str_principal_amount);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Interest Accrued Till Date
				strVal = getJsonString(dObj, "interestAccruedTillDate");
				detailTitle = resources.getString(R.string.str_interest_accrued_till_date);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Interest Rate
				strVal = getJsonString(dObj, "interestRate");
				detailTitle = resources.getString(R.string.str_interest_rate);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : (strVal + "%p.a.");
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//Installment deposit amount
				strVal = getJsonString(dObj, "installmentDepositAmount");
				detailTitle = resources.getString(R.string.str_Installment_deposit_amount);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				// Maturity Amount
				strVal = getJsonString(dObj, "maturityAmount");
				detailTitle = resources.getString(R.string.str_Maturity_amount);
				detailValue = (strVal.equalsIgnoreCase("N/A")) ? strVal : formatAmount(strVal);
				accDetails.add(new AccDetails(detailTitle, detailValue));

				//NomineeName
				detailTitle = resources.getString(R.string.str_Nominee_name);
				detailValue = getJsonString(dObj, "nomineeName");
				accDetails.add(new AccDetails(detailTitle, detailValue));
			}
		}
		return accDetails;
	}

	/**
	 * Masks the number only when it is longer than 8 characters and appears among the cached
	 * operative accounts. The result is the account type, then "XXXX XXXX ", then everything after
	 * the first 8 characters. For example, "123456789012" of type "Savings" becomes "Savings, XXXX
	 * XXXX 9012". In every other case, including an exception, the input is returned unchanged.
	 */
	public final String maskAccountNumber(String accNum){
		String displayString = accNum;
		try {
			if (!accNum.isEmpty() && accNum.length()>8) {
				if (UserModel.getInstance() != null && UserModel.getInstance().getOperativeAccounts() != null) {
					List<AccountModel> accounts = UserModel.getInstance().getOperativeAccounts();
					for (AccountModel account : accounts) {
						if (account.getAccNum().equalsIgnoreCase(accNum)) {
							String typeStr = account.getAccType();
							String hiddenAcc = "XXXX XXXX ";
							displayString = typeStr + ", " + hiddenAcc+ accNum.substring(8);
							break;
						}
					}
				}
			}
		}catch (Exception e){

		}
		return displayString;
	}

	/**
	 * Reads the value of a key from the JSON response, falling back to N/A when it is missing or empty.
	 * @param dObj - {@link JSONObject}
	 * @param key - {@link String}
	 * @return {@link String}
	 */
	public final String getJsonString(JSONObject dObj, String key) {
		// A missing key makes getString throw. That is logged and "N/A" is returned. An empty
		// string, or the text "null" that a JSON null turns into, also becomes "N/A".
		String result;
		try {
			result = dObj.getString(key);
			if (result == null) {
				return "N/A";

			} else if (result.isEmpty() || result.equals("null")) {
				result = "N/A";
			}

		} catch (Exception e) {
			ErrorLogger.logException(e, ErrorLogger.newMessage(""), "BANKAPP");
			result = "N/A";

		}
		return result;
	}

	/**
	 * It displays account details if present, or shows no data if absent.
	 * @param accDetails - {@link List<AccDetails>}
	 */
	public final void showDetails(List<AccDetails> accDetails) {
		// A new adapter is built on every call, so rows that updateMmid appended show up too.
		// Setting host makes this fragment receive the adapter's DetailsListener callbacks. When
		// the list is empty, the closure link keeps its visibility.
		if (accDetails == null || accDetails.isEmpty()) {
			detailsList.setVisibility(View.GONE);
			warningText.setVisibility(View.VISIBLE);

		} else {
			detailsList.setVisibility(View.VISIBLE);
			warningText.setVisibility(View.GONE);

			LinearLayoutManager llm = new LinearLayoutManager(getActivity());
			detailsList.setLayoutManager(llm);
			detailsAdapter = new AccountDetailsAdapter(getActivity(), accDetails);
			detailsAdapter.host = this;
			detailsList.setAdapter(detailsAdapter);

			// The link is shown only for the titles "FD Details" and "RD Details", compared
			// case-insensitively. These are the same titles that choose FD or RD when the request
			// is built.
			if(title.equalsIgnoreCase("FD Details") || title.equalsIgnoreCase("RD Details")){
				tdClosureText.setVisibility(View.VISIBLE);
			}else{
				tdClosureText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Today is formatted to dd/MM/yyyy and parsed back, which removes the time of day so the
	 * comparison is by day. The result is true only when the maturity day is strictly after today:
	 * a deposit that matures today gives false, one that matures tomorrow gives true. An
	 * unparseable date gives false.
	 */
	public boolean isMaturityInFuture() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		String currentDate = sdf.format(new Date());
		try {
			Date date1 = sdf.parse(this.maturityDate);
			Date date2 = sdf.parse(currentDate);

			return date1.after(date2);
		} catch (ParseException pe) {
		}
		return false;
	}

	@Override
	public void onPinCompleted(String pin) {

	}

	/**
	 * The link is disabled before the request is sent, so a second tap cannot send a second
	 * pre-close request. The error paths in onResponse and onErrorResponse enable it again. When
	 * maturity is not in the future, only an error dialog appears.
	 */
	class PrematureClosureListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(maturityInFuture) {
				tdClosureText.setEnabled(false);
				requestPreCloseTd(AccountDetailsFragment.this);
			}
			else{
				AppUtils.showNoInternetDialog(getContext(), errorListener, getString(R.string.td_closure_text_error), Constants.ErroDialogTag.InvalidOTP, getString(R.string.btn_ok), "");
			}
		}
	}

	/**
	 * Static, and takes the fragment as a parameter. At this quote stage credData and
	 * depositAccNum are sent empty; the close request later fills both. The reply is handled in
	 * the PreCloseTDAccountService branch of onResponse.
	 */
	public static void requestPreCloseTd(AccountDetailsFragment fragment){

		String requestType = (fragment.title.equalsIgnoreCase("FD Details") ? "FD" : "RD");

		FragmentActivity context = fragment.getActivity();
		ServiceRequestBuilder request = new ServiceRequestBuilder(fragment.getActivity(), BaseRequest.SubAction.PreCloseTDAccountService, BaseRequest.Action.PreCloseTDAccountService);
		String accNum = fragment.account.getAccNum();
		request.inputParam = new JSONObject();
		try {
			request.inputParam.put("entityId", "KOL");
			request.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
			request.inputParam.put("language", "en_US");
			request.inputParam.put("accNum", accNum);
			request.inputParam.put("credData", "");
			request.inputParam.put("depositAccNum", "");
			request.inputParam.put("requestType", requestType);
			request.inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(ServiceRequestBuilder.appContext));
			request.requestBody.put("inputParam", request.inputParam);
			request.requestBody.put("entityId", "KOL");
		} catch (JSONException e) {
			ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BANKAPP");
		}
		fragment.sendRequest(context, request.requestBody, fragment.getString(R.string.please_wait), "PreCloseTDAccountService");
	}

	/**
	 * Fills the confirmation sheet from the quote reply. tdAcc goes into the receipt-number field
	 * and maturityDate into the contracted-period field. The sheet cannot be cancelled by tapping
	 * outside it, so it closes only through its close button or a valid confirm.
	 */
	public void showTdClosureConfirmation(String tdAcc,String contractedROI,String preMatDate,String contractedMaturityValue,String maturityDate,String preMaturityValue,String preMatureROI,String productName) {

		View view = getLayoutInflater().inflate(R.layout.tds_closure_confirmation_layout, null);
		final BottomSheetDialog tdClosureDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
		accountSpinner = (Spinner) view.findViewById(R.id.spn_acc_number);
		Button btnConfirmPayee = (Button) view.findViewById(R.id.btnConfirmPayee);
		ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);

		TextView tvProductName  = (TextView) view.findViewById(R.id.tvProductName);
		tvProductName.setText(productName);

		TextView tvReceiptNumber  = (TextView) view.findViewById(R.id.tvReceiptNumber);
		tvReceiptNumber.setText(tdAcc);

		TextView tvContractedPeriod  = (TextView) view.findViewById(R.id.tvContractedPeriod);
		// Both dates are expected as yyyyMMdd and shown as yyyy/MM/dd. If parsing fails, the text
		// view keeps its layout text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date = new Date();
		try {
			date = sdf.parse(maturityDate);
			SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy/MM/dd");
			String contractedPeriod = newDateFormat.format(date);
			tvContractedPeriod.setText(contractedPeriod);
		} catch (ParseException e) {
		}

		TextView tvContractedROI  = (TextView) view.findViewById(R.id.tvContractedROI);
		tvContractedROI.setText(contractedROI);

		TextView tvContractedMaturityValue  = (TextView) view.findViewById(R.id.tvContractedMaturityValue);
		tvContractedMaturityValue.setText(contractedMaturityValue);

		TextView tvPreMaturePeriod  = (TextView) view.findViewById(R.id.tvPreMaturePeriod);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		Date date1 = new Date();
		try {
			date1 = sdf1.parse(preMatDate);
			SimpleDateFormat newDateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
			String preMaturePeriod = newDateFormat1.format(date1);
			tvPreMaturePeriod.setText(preMaturePeriod);
		} catch (ParseException e) {
		}

		TextView tvPreMatureROI  = (TextView) view.findViewById(R.id.tvPreMatureROI);
		tvPreMatureROI.setText(preMatureROI);

		TextView tvPreMaturityValue  = (TextView) view.findViewById(R.id.tvPreMaturityValue);
		tvPreMaturityValue.setText(preMaturityValue);

		accountSpinner.setOnItemSelectedListener(new SpinnerSelectionListener());
		// A placeholder model is put first so that nothing real is selected at the start. The
		// operative accounts are appended after it, which requires UserModel.getInstance() to be
		// non-null.
		accountList = new ArrayList<AccountModel>();
		AccountModel obj = ErrorLogger.createAccountModel("Account Number");
		accountList.add(obj);
		accountList.addAll(UserModel.getInstance().getOperativeAccounts());
		accountSpinner.setAdapter(new AccountModelAdapter(getActivity(), R.layout.spinner_text, accountList));

		btnConfirmPayee.setOnClickListener(new account.pan.ui.AccountSelectListener(this,tdClosureDialog));
		btnClose.setOnClickListener(new account.pan.ui.CloseDialogListener(this,tdClosureDialog));

		tdClosureDialog.setContentView(view);
		tdClosureDialog.setCancelable(false);
		try {
			// The sheet is forced into the expanded state so its whole content is visible at once.
			// If the container view is not found, the default state stays.
			FrameLayout bottomSheet = tdClosureDialog.findViewById(R.id.design_bottom_sheet);
			if (null != bottomSheet){
				BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
				behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		} catch (Exception e) { }
		tdClosureDialog.show();
	}

	class CloseDialogListener implements View.OnClickListener {

		private AccountDetailsFragment accountDetailsFragment;
		private BottomSheetDialog tdClosureDialog;

		public CloseDialogListener(AccountDetailsFragment accountDetailsFragment, BottomSheetDialog tdClosureDialog){
			this.accountDetailsFragment=accountDetailsFragment;
			this.tdClosureDialog=tdClosureDialog;
		}

		@Override
		public void onClick(View view) {
			dismissDialog();
		}
		private void dismissDialog() {
			tdClosureDialog.dismiss();
		}
	}

	/**
	 * Accepts the chosen account only when it is not the placeholder at position 0. On success it
	 * stores the account in depositAccNum and dismisses the sheet. It does not send any request
	 * itself.
	 */
	class AccountSelectListener implements View.OnClickListener {

		private AccountDetailsFragment accountDetailsFragment;
		private BottomSheetDialog tdClosureDialog;

		public AccountSelectListener(AccountDetailsFragment accountDetailsFragment, BottomSheetDialog tdClosureDialog){
			this.accountDetailsFragment=accountDetailsFragment;
			this.tdClosureDialog=tdClosureDialog;
		}

		private void dismissDialog() {
			tdClosureDialog.dismiss();
		}

		@Override
		public void onClick(View view) {
			String depositAccNum= "";

			switch (view.getId()) {

				case R.id.btnConfirmPayee:
					// The account number is read before the selection is checked. For position 0
					// this is the placeholder's value, and it is thrown away by the check below.
					depositAccNum = accountList.get(accountSpinner.getSelectedItemPosition()).getAccNum();



					if(accountSpinner.getSelectedItemPosition()==0){
						accountSpinner.requestFocus();
						((TextView)accountSpinner.getSelectedView()).setError("Invalid");
						AppUtils.showNoInternetDialog(getActivity(),errorListener,"Please select a valid account number", Constants.ErroDialogTag.InvalidOTP,getString(R.string.btn_ok),"");
					}else{
						dismissDialog();
						accountDetailsFragment.depositAccNum=depositAccNum;
					}
					break;
			}

		}
	}

	/**
	 * Selecting an item stores nothing. The chosen account is read from the spinner's position
	 * when confirm is pressed.
	 */
	public static class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
			switch (parent.getId()) {
				case R.id.spn_acc_number:
					break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	/**
	 * Static, and takes the fragment as a parameter. The TPIN is encoded through
	 * FragmentNavigator.encodeCredential and sent with the device id and serviceId
	 * "AddBeneficiary", as given. The reply is handled in the validateTPinService branch of
	 * onResponse.
	 */
	public static void requestTpinValidation(AccountDetailsFragment obj,String tpin) {
		FragmentActivity context = obj.getActivity();
		BeneficiaryRequest request = new BeneficiaryRequest(obj.getActivity(), BaseRequest.SubAction.ValidateTpinFIS, BaseRequest.Action.ValidateTpinFIS);
		request.inputParam = new JSONObject();
		try {
			request.inputParam.put("entityId", "KOL");
			request.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
			request.inputParam.put("language", "en_US");
			request.inputParam.put("customerId", SessionManager.getInstance().getValue("THMD"));
			request.inputParam.put("deviceId", FragmentNavigator.getDeviceId(BeneficiaryRequest.appContext));
			request.inputParam.put("credData", FragmentNavigator.encodeCredential(tpin));
			request.inputParam.put("serviceId", "AddBeneficiary");
			request.envelope.put("inputParam", request.inputParam);
			request.envelope.put("entityId", "KOL");
		} catch (JSONException e) {
			ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BANKAPP");
		}
		obj.sendRequest(context, request.envelope, obj.getString(R.string.please_wait), "validateTPinService");
	}

	/**
	 * Returns early when the fragment is detached, because the sheet needs a live activity. Each
	 * call replaces the otpDialog, otpInput, resendText, countDownText and otpTimer fields, which
	 * OtpCountDownTimer and the listeners read through this fragment.
	 */
	public void showOtpDialog() {

		FragmentActivity act = getActivity();
		if (!isAdded() || act == null) return;

		View view = getLayoutInflater().inflate(R.layout.dialog_otp_verification, null);
		otpDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
		Button btnConfirmPayee = (Button) view.findViewById(R.id.btnConfirmPayee);
		otpInput = (PinEntryEditText) view.findViewById(R.id.etAddPayeeOtp);
		ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
		resendText = (TextView) view.findViewById(R.id.tvOtpResend);

		TextView tvForgotTpin = (TextView) view.findViewById(R.id.tvOtp);
		countDownText = (TextView) view.findViewById(R.id.tvOtpCountDown);
		TextView tvOtpMobileNo = (TextView) view.findViewById(R.id.tvOtpBsMobileNo);

		String mobileNumber =  SessionManager.getInstance().getValue("FKDC");
		String mobileNumber1 = AppUtils.maskMiddleDigits(mobileNumber);
		// The number shown is masked by AppUtils.maskMiddleDigits. The unmasked value is never put
		// on screen.
		tvOtpMobileNo.setText(getResources().getString(R.string.enter_otp_sent_to_number, mobileNumber1));


		// 120000 ms is a two-minute countdown with a tick every 1000 ms. The resend link stays
		// hidden until the countdown finishes.
		otpTimer = new OtpCountDownTimer(this,120000,1000);
		otpTimer.start();
		resendText.setPaintFlags(resendText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

		resendText.setOnClickListener(new account.pan.ui.ResendOtpClickListener(this));
		otpInput.addTextChangedListener(new OtpTextWatcher(this,tvForgotTpin));
		otpInput.setOnEditorActionListener(new OtpEditorActionListener(this));
		btnConfirmPayee.setOnClickListener(new OtpSubmitClickListener(this));
		btnClose.setOnClickListener(new CancelOtpClickListener(this));
		otpDialog.setContentView(view);
		otpDialog.setCancelable(false);
		otpDialog.show();


	}



	/**
	 * When resendCount is 2, no further resend is sent. Instead the timer is cancelled, the sheet
	 * dismissed and an "attempts exceeded" dialog shown. Below 2, the request body comes from
	 * buildResend and is sent with the "ResendService" tag.
	 */
	private class ResendOtpClickListener implements View.OnClickListener {

		private AccountDetailsFragment accountDetailsFragment;
		public ResendOtpClickListener(AccountDetailsFragment accountDetailsFragment){
			this.accountDetailsFragment=accountDetailsFragment;
		}

		@Override
		public void onClick(View v) {
			if(resendCount==2){
				if (otpTimer !=null) {
					otpTimer.cancel();
				}
				otpDialog.dismiss();
				AppUtils.showNoInternetDialog(getContext(), errorListener, getString(R.string.otp_attempt_exceeded), Constants.ErroDialogTag.OtpAttemptExceeded, getString(R.string.btn_ok), "");

			}else {
			Context context = accountDetailsFragment.getActivity();
			BeneficiaryRequest request = new BeneficiaryRequest(accountDetailsFragment.getActivity(),BaseRequest.SubAction.ResendService, BaseRequest.Action.ResendService);
			request.buildResend();
			accountDetailsFragment.sendRequest(context, request.envelope, accountDetailsFragment.getString(R.string.please_wait), "ResendService");
			}

		}
	}

	/**
	 * Cancels the current timer before startResendTimer creates a new one, so two timers never
	 * update the same views. It requires otpTimer to be non-null.
	 */
	public final void showResendLink(){
		otpTimer.cancel();
		resendText.setVisibility(View.VISIBLE);
	}



	/**
	 * Static, and takes the fragment as a parameter. buildOtpRequest builds the whole body. The
	 * reply is handled in the validateOTPService branch of onResponse.
	 */
	public static void requestOtpValidation(AccountDetailsFragment obj,String otp) {

		FragmentActivity act = obj.getActivity();
		BeneficiaryRequest request = new BeneficiaryRequest(obj.getActivity(), BaseRequest.SubAction.ValidateOTPFIS, BaseRequest.Action.ValidateOTPFIS);
		JSONObject js = request.buildOtpRequest(otp);
		obj.sendRequest(act, js, obj.getString(R.string.please_wait), "validateOTPService");

	}



	/**
	 * Overwrites the reference without cancelling the old timer, so callers must cancel it first,
	 * as the resend branch does through showResendLink.
	 */
	public final void startResendTimer(){

		otpTimer = new OtpCountDownTimer(this,120000,1000);
		otpTimer.start();
	}

	/**
	 * Sent only after the OTP is accepted. It reuses the FD/RD rule of requestPreCloseTd, but
	 * sends the encoded tpin field and the depositAccNum chosen on the confirmation sheet. The
	 * reply is handled in the CloseTDAccountService branch of onResponse.
	 */
	public final void requestCloseTd(){

		String requestType = (title.equalsIgnoreCase("FD Details") ? "FD" : "RD");

		FragmentActivity context = getActivity();
		ServiceRequestBuilder request = new ServiceRequestBuilder(getActivity(), BaseRequest.SubAction.CloseTDAccountService, BaseRequest.Action.CloseTDAccountService);
		String accNum = account.getAccNum();
		String tpin = this.tpin;
		String depositAccNum = this.depositAccNum;
		request.inputParam = new JSONObject();
		try {
			request.inputParam.put("entityId", "KOL");
			request.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
			request.inputParam.put("language", "en_US");
			request.inputParam.put("accNum", accNum);
			request.inputParam.put("credData", FragmentNavigator.encodeCredential(tpin));
			request.inputParam.put("depositAccNum", depositAccNum);
			request.inputParam.put("requestType", requestType);
			request.inputParam.put("device", DeviceInfoBuilder.buildDeviceInfo(ServiceRequestBuilder.appContext));
			request.requestBody.put("inputParam", request.inputParam);
			request.requestBody.put("entityId", "KOL");
		} catch (JSONException e) {
			ErrorLogger.logError(e, ErrorLogger.newMessage(""), "BANKAPP");
		}
		sendRequest(context, request.requestBody, getString(R.string.please_wait), "CloseTDAccountService");
	}

	/**
	 * A numeric string is formatted by formatBalanceWithDrCr. Anything that does not parse as a
	 * double is shown raw after the rupee sign, so "abc" becomes "₹ abc".
	 */
	public final String formatAmount(String amount) {
		try {
			return AppUtils.formatBalanceWithDrCr(Double.parseDouble(amount));
		} catch (Exception e) {
			return String.format("₹ %s", amount);

		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}



}
