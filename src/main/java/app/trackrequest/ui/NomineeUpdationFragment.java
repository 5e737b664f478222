/*
 * Drives a screen where the user views and changes the nominee on one of their accounts, using the
 * shared UserModel singleton as the store between steps. Picking an account calls
 * fetchNomineeDetails. Its reply lands in onResponse, which either opens a blank edit form or
 * saves the nominee into UserModel.fetchNominee and shows it read-only with an Update button.
 * Proceed first switches to edit mode, then validates the fields, copies them into
 * UserModel.updateNominee and opens a confirmation bottom sheet. postUpdateNominee later sends
 * that data together with the relation, state and city codes kept in this fragment's fields. Every
 * network call goes through sendRequest with an action tag, and onResponse branches on that tag,
 * so one listener handles nominee details, relation codes, cities and states.
 */
package app.trackrequest.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.navigation.model.NomineeCityModel;
import com.misanor.kdcc.navigation.model.NomineeCodeModel;
import com.misanor.kdcc.navigation.model.NomineeStateModel;
import com.misanor.kdcc.utils.Constants;

import app.login.pin.PinPadDialog;
import app.navigation.adapter.AccountModelAdapter;
import app.navigation.adapter.NomineeCityAdapter;
import app.navigation.adapter.NomineeCodeAdapter;
import app.navigation.adapter.NomineeStateAdapter;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.trackrequest.service.ServiceRequestBuilder;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for its buttons and as both the Volley success and error
 * listener for its own requests, so every reply from the four request kinds arrives in onResponse
 * or onErrorResponse.
 */
public class NomineeUpdationFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener, PinPadDialog.PinCompletedListener {

    /**
     * Edit-mode inputs. fillEditForm fills them from the fetched nominee, resetForm blanks them,
     * and Proceed reads them into UserModel.updateNominee.
     */
    public EditText nameInput, dobInput, addressInput,
            addressTwoInput, pincodeInput, guardianNameInput;
    /** The date of birth last picked, as shown in dobInput (dd/MM/yyyy). */
    public String dateOfBirth;
    /**
     * yesButton and noButton answer the minor question. proceedButton shows "Update" in read-only
     * mode and "Proceed" in edit mode.
     */
    public Button yesButton, noButton, proceedButton;
    public TextView accTypeView;
    /**
     * editableLayout and readOnlyLayout are toggled together by showEditMode and by the
     * nominee-details reply, so only one of them is visible at a time.
     */
    public ConstraintLayout editableLayout;
    public LinearLayout readOnlyLayout, guardianLayout;
    /**
     * Read-only labels, written by fillReadOnlyView and blanked by clearNomineeFields. The
     * guardian labels are filled only when the fetched nominee counts as a minor.
     */
    public TextView relationLabel, addressLabel, addressTwoLabel, nameLabel,
            dobLabel, cityLabel, stateLabel, countryLabel, pincodeLabel, minorLabel,
            guardianAddressLabel, guardianAddressTwoLabel, guardianNameLabel, guardianDobLabel,
            guardianCityLabel, guardianStateLabel, guardianCountryLabel, guardianPincodeLabel;
    /**
     * Check icon placed at the left of whichever minor button styleYesNoButtons marks as chosen.
     */
    public Drawable checkIcon;
    public TextInputLayout guardianNameLayout;
    /**
     * nomineeNameText, nomineeDobText and nomineeAddressText are captured when the confirmation
     * sheet is built and shown on it.
     */
    public String nomineeNameText;
    public String nomineeDobText;
    public String nomineeAddressText;
    /**
     * Set by the relation spinner listener on every selection, then overwritten from relationCodes
     * when the confirmation sheet is built. buildReceiptItems reads it.
     */
    public String relationText;
    public Resources resources;

    /**
     * Spinners whose first entry is a placeholder, so a selected position of 0 means nothing has
     * been chosen.
     */
    public Spinner accountSpinner, relationSpinner, citySpinner, stateSpinner, countrySpinner;
    /**
     * Index 0 is the "Account Number" placeholder, so a spinner position maps straight to an index
     * here.
     */
    public ArrayList<AccountModel> accounts;
    /**
     * Both lists are rebuilt from the same relation-code reply and start with the same "Select
     * Relationship" placeholder object, so a position means the same entry in either list.
     */
    public ArrayList<NomineeCodeModel> relationCodes, allRelationCodes;
    public ArrayList<NomineeStateModel> states;
    public ArrayList<NomineeCityModel> cities;
    /**
     * Fields outlive a recreated view. onCreateView reads this index and, if it is above 0,
     * restores the account and fetches its nominee again.
     */
    public int selectedAccountIndex = 0;
    /**
     * isMinor is "" while unanswered, otherwise "Y" or "N". Proceed refuses to continue while it
     * is "".
     */
    public String accNum, accTypeText, isMinor = "";
    /**
     * Set by onTouch and cleared by the first onItemSelected after it. Selections that setAdapter
     * or setSelection fire without a touch therefore trigger no fetch.
     */
    public boolean spinnerTouched = false;
    /**
     * One instance serves as both the touch and the selection listener of the account spinner, so
     * both see the same spinnerTouched flag.
     */
    public AccountSpinnerListener spinnerListener = new AccountSpinnerListener();
    /**
     * Code and name fields are written by the city, state and relation spinner listeners.
     * postUpdateNominee reads cityCode, stateCode and relationCode from here, not from UserModel.
     */
    public String cityCode, cityName;
    public String countryCode;
    public String stateCode, stateName;
    public String relationCode;
    /**
     * false while the fetched nominee is shown read-only. The first Proceed press then only
     * switches to edit mode.
     */
    public boolean editing;
    public View rootView;
    /**
     * A Boolean object, not a primitive. onResponse checks it to decide between showing a receipt
     * and showing the fetched nominee. Every path in this code that fetches details sets it to
     * false first.
     */
    public Boolean showReceipt;
    /**
     * Kept so that onResponse can read the tag of its lastRequest to tell which request a reply
     * belongs to.
     */
    public ApiClient apiManager;
    /**
     * Replaced on every sendRequest while the activity is alive, and dismissed through
     * dismissProgress on success or error.
     */
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment API expects. The returned
        // view is also kept in rootView for snackbars and for ApiClient.
        rootView = inflater.inflate(R.layout.fragment_request_nominee_updation, container, false);
        getActivity();
        View mainView = rootView;
        // Copy of the index taken before the views are rebuilt. It is used at the end of this
        // method to restore the earlier account selection.
        int selectedAccIndex = selectedAccountIndex;
        resources = getResources();
        editableLayout = mainView.findViewById(R.id.cl_editable);
        guardianNameLayout = mainView.findViewById(R.id.til_guardian_name);
        guardianNameInput = mainView.findViewById(R.id.et_guardian_name);
        accountSpinner = mainView.findViewById(R.id.spn_acc_number);
        relationSpinner = mainView.findViewById(R.id.spn_relation_with_depositor);
        addressTwoInput = mainView.findViewById(R.id.et_nominee_address_two);
        accTypeView = mainView.findViewById(R.id.tv_type);
        nameInput = mainView.findViewById(R.id.et_nominee_name);
        dobInput = mainView.findViewById(R.id.et_nominee_dob);
        addressInput = mainView.findViewById(R.id.et_nominee_address);
        citySpinner = mainView.findViewById(R.id.spn_nominee_city);
        stateSpinner = mainView.findViewById(R.id.spn_nominee_state);
        countrySpinner = mainView.findViewById(R.id.spn_nominee_country);
        pincodeInput = mainView.findViewById(R.id.et_nominee_pincode);
        yesButton = mainView.findViewById(R.id.btn_yes);
        noButton = mainView.findViewById(R.id.btn_no);
        proceedButton = mainView.findViewById(R.id.btn_proceed);
        checkIcon = resources.getDrawable(R.drawable.ic_action_check);

        readOnlyLayout = mainView.findViewById(R.id.ll_read_only);
        guardianLayout = mainView.findViewById(R.id.ll_guardian);
        relationLabel = mainView.findViewById(R.id.lbl_nominee_relationship);
        addressLabel = mainView.findViewById(R.id.lbl_nominee_address);
        addressTwoLabel = mainView.findViewById(R.id.lbl_nominee_address_two);
        nameLabel = mainView.findViewById(R.id.lbl_nominee_name);
        dobLabel = mainView.findViewById(R.id.lbl_nominee_dob);
        cityLabel = mainView.findViewById(R.id.lbl_nominee_city);
        stateLabel = mainView.findViewById(R.id.lbl_nominee_state);
        countryLabel = mainView.findViewById(R.id.lbl_nominee_country);
        pincodeLabel = mainView.findViewById(R.id.lbl_nominee_pincode);
        minorLabel = mainView.findViewById(R.id.lbl_nominee_minor);
        guardianAddressLabel = mainView.findViewById(R.id.lbl_guardian_address);
        guardianAddressTwoLabel = mainView.findViewById(R.id.lbl_guardian_address_two);
        guardianNameLabel = mainView.findViewById(R.id.lbl_guardian_name);
        guardianDobLabel = mainView.findViewById(R.id.lbl_guardian_dob);
        // The guardian date-of-birth label is hidden on every view creation, and nothing in this
        // code shows it again.
        guardianDobLabel.setVisibility(View.GONE);
        guardianCityLabel = mainView.findViewById(R.id.lbl_guardian_city);
        guardianStateLabel = mainView.findViewById(R.id.lbl_guardian_state);
        guardianCountryLabel = mainView.findViewById(R.id.lbl_guardian_country);
        guardianPincodeLabel = mainView.findViewById(R.id.lbl_guardian_pincode);

        // Tapping the date field opens a picker rather than the keyboard path, since onClick
        // handles the et_nominee_dob id.
        dobInput.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        accountSpinner.setOnItemSelectedListener(spinnerListener);
        accountSpinner.setOnTouchListener(spinnerListener);

        ((NavigationDetailsActivity) Objects.requireNonNull(getActivity()))
                .setActionBarTitle(resources.getString(R.string.request_for_nominee_updation));

        // The placeholder model goes in first so that real accounts start at index 1.
        accounts = new ArrayList<>();
        accounts.add(ErrorLogger.createAccountModel("Account Number"));
        UserModel userModel = UserModel.getInstance();
        // The singleton's selectedAccounts list is cleared before refilling, so recreating the
        // view does not duplicate entries. Accounts are grouped in the order of the four type-code
        // filters.
        userModel.selectedAccounts.clear();
        userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "SBA"));
        userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "CAA"));
        userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "ODACCA"));
        userModel.selectedAccounts.addAll(userModel.filterAccountsByTypeCode(userModel.accounts, "TDA"));
        accounts.addAll(userModel.selectedAccounts);

        // The adapter shows the list in order, so spinner position 0 is the placeholder.
        accountSpinner.setAdapter(new AccountModelAdapter(Objects.requireNonNull(getActivity()),
                R.layout.spinner_text, accounts));

        // The country list comes from a string-array resource. Its first entry counts as
        // unselected in Proceed's validation.
        populateSpinner(countrySpinner, resources.getStringArray(R.array.country_type));
        countrySpinner.setOnItemSelectedListener(new NomineeLocationSelectionListener(this));

        // Restore the previously selected account when the view is recreated
        if (selectedAccIndex > 0) {
            // Mirrors the account spinner's selection branch. showReceipt is set to false so that
            // the reply from fetchNomineeDetails is shown as nominee details, not as a receipt.
            accTypeView.setText(accounts.get(selectedAccIndex).getAccType());
            accNum = accounts.get(selectedAccIndex).getAccNum();
            accTypeText = accTypeView.getText().toString().trim();
            accTypeView.setVisibility(View.VISIBLE);
            showReceipt = false;
            fetchNomineeDetails("Y", accNum);
        }

        // Returns the same view stored in rootView.
        return rootView;
    }

    @Override
    public void onPinCompleted(String count) {

    }

    /**
     * Branches on the id of the tapped view. Ids not listed fall through and do nothing.
     */
    @Override
    public void onClick(View source) {

        switch (source.getId()) {

            // The picker opens on today's date. DateOfBirthListener receives this fragment and the
            // target input, so the chosen date is written back into dobInput.
            case R.id.et_nominee_dob:
                EditText input = dobInput;
                Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(Objects.requireNonNull(getActivity()), new DateOfBirthListener(this, input), mYear, mMonth, mDay);
                mDatePicker.show();
                // Caps the picker at the current time, so a birth date in the future cannot be
                // chosen.
                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                break;

            // Proceed works in two stages: the first press from read-only mode opens the editor,
            // and the next press validates and confirms.
            case R.id.btn_proceed:

                // Position 0 is the placeholder account, so nothing has been picked yet.
                if (accountSpinner.getSelectedItemPosition() == 0) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_account_number));
                    return;
                }

                // In read-only mode the press only opens the editor and preselects the stored
                // relation, then returns without validating anything.
                if (!editing) {
                    showEditMode();
                    // For a minor answer of "N" the list is relationCodes, otherwise
                    // allRelationCodes. Both hold the same entries, so the positions agree.
                    List<NomineeCodeModel> relationList2 = isMinor.equals("N") ? relationCodes : allRelationCodes;
                    try {
                        if (relationList2 != null && !relationList2.isEmpty() && UserModel.getInstance().fetchNominee.relationName != null && !UserModel.getInstance().fetchNominee.relationName.isEmpty()) {

                            // Compares ignoring case and does not stop at a match, so the last
                            // matching entry wins. For example, a stored name "Father" against
                            // entries "FATHER" at position 3 selects position 3.
                            for (int i = 0; i < relationList2.size(); i++) {
                                if (relationList2.get(i).detail.equalsIgnoreCase(UserModel.getInstance().fetchNominee.relationName))
                                    relationSpinner.setSelection(i);
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.log("KDCC", e.getMessage());
                    }
                    return;
                }

                // Checks run in a fixed order, and only the first failure shows a snackbar. The
                // order is name, birth date, both address lines, country, state, city, PIN
                // present, PIN length, relation, minor answer, then guardian name.
                if (TextUtils.isEmpty(nameInput.getText().toString().trim()))
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_name));
                else if (TextUtils.isEmpty(dobInput.getText().toString().trim()))
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_dob));
                else if (TextUtils.isEmpty(addressInput.getText().toString().trim()))
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_address_line1));
                else if (TextUtils.isEmpty(addressTwoInput.getText().toString().trim()))
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_address_line2));
                else if (countrySpinner.getSelectedItemPosition() == 0)
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_country));
                else if (stateSpinner.getSelectedItemPosition() == 0)
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_state));
                else if (citySpinner.getSelectedItemPosition() == 0)
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_city));
                else if (TextUtils.isEmpty(pincodeInput.getText().toString().trim()))
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_pinCode));
                else if (pincodeInput.getText().toString().trim().length() < 6)
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_invalid_nominee_pinCode));
                else if (relationSpinner.getSelectedItemPosition() == 0)
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_relation));
                else if (isMinor.equals(""))
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_nominee_minor));
                else if (guardianNameLayout.getVisibility() == View.VISIBLE && guardianNameInput.getText().toString().trim().isEmpty()) {
                    AppUtils.showSnackbar(rootView, getActivity(), resources.getString(R.string.error_empty_guardian_name));
                } else {
                    // Everything is copied into the shared updateNominee, which postUpdateNominee
                    // reads later. The country code is always "IN", whatever the country spinner
                    // shows, and serialNo is carried over from the fetched nominee.
                    UserModel.getInstance().updateNominee.accountNumber = accNum;
                    UserModel.getInstance().updateNominee.nomineeName = nameInput.getText().toString();
                    UserModel.getInstance().updateNominee.dateOfBirth = dobInput.getText().toString();
                    UserModel.getInstance().updateNominee.address1 = addressInput.getText().toString();
                    UserModel.getInstance().updateNominee.address2 = addressTwoInput.getText().toString();
                    UserModel.getInstance().updateNominee.countryCode = "IN";
                    UserModel.getInstance().updateNominee.cityName = cityName;
                    UserModel.getInstance().updateNominee.stateName = stateName;
                    UserModel.getInstance().updateNominee.pinCode = pincodeInput.getText().toString();
                    UserModel.getInstance().updateNominee.relation = relationText;
                    UserModel.getInstance().updateNominee.isMinor = isMinor;
                    UserModel.getInstance().updateNominee.serialNo = UserModel.getInstance().fetchNominee.serialNo;
                    UserModel.getInstance().updateNominee.guardianName = guardianNameInput.getText().toString();

                    // The sheet is inflated with no parent because setContentView attaches it to
                    // the dialog below.
                    @SuppressLint("InflateParams") View sheetView = getLayoutInflater().inflate(R.layout.fund_transfer_confirmation_layout, null);
                    BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
                    final Button btnConfirmPayee = sheetView.findViewById(R.id.btnConfirmPayee);
                    final ImageView btnClose = sheetView.findViewById(R.id.btnClose);

                    final TextView tvLblNominerType = sheetView.findViewById(R.id.lblFromAccount);
                    // The sheet's label and value views are reused for nominee data. Each
                    // bindLabel call is given a label string, a label view and a value view id,
                    // and its result is cast to the TextView filled below.
                    final TextView tvHeaderNomineType = (TextView) ErrorLogger.bindLabel(resources, R.string.str_account_number, tvLblNominerType, sheetView, R.id.tvFromAccountval);
                    TextView tvLblNomineeNameLable = sheetView.findViewById(R.id.lblToAccount);
                    final TextView tvNomineeNameLable = (TextView) ErrorLogger.bindLabel(resources, R.string.nominee_name, tvLblNomineeNameLable, sheetView, R.id.tvToAcctNoVal);
                    TextView tvLblNomineeDob = sheetView.findViewById(R.id.lblPayeeType);
                    final TextView tvNomineeDob = (TextView) ErrorLogger.bindLabel(resources, R.string.str_nominee_DOB, tvLblNomineeDob, sheetView, R.id.tvPayeeTypeVal);
                    TextView tvLblNomineeAddress = sheetView.findViewById(R.id.lblAmt);
                    final TextView tvNomineeAddress = (TextView) ErrorLogger.bindLabel(resources, R.string.str_nominee_Address, tvLblNomineeAddress, sheetView, R.id.tvAmtVal);
                    TextView tvLblNomineeRealtionship = sheetView.findViewById(R.id.lblPayDescription);
                    final TextView tvNomineeRealtionship = (TextView) ErrorLogger.bindLabel(resources, R.string.relation_with_depositor, tvLblNomineeRealtionship, sheetView, R.id.tvPaymentDescVal);

                    nomineeNameText = ErrorLogger.getText(nameInput);
                    nomineeDobText = ErrorLogger.getText(dobInput);
                    // Joins the two trimmed address lines with a comma. For example, "12 Main Rd"
                    // and "Ward 4" become "12 Main Rd, Ward 4".
                    nomineeAddressText = addressInput.getText().toString().trim() + ", " + addressTwoInput.getText().toString().trim();

                    // The spinner position indexes relationCodes directly. Position 0 was already
                    // rejected by the validation chain, so a placeholder is never shown here.
                    int spinPosition = relationSpinner.getSelectedItemPosition();
                    relationText = relationCodes.get(spinPosition).detail;

                    // The header reads "<account number> | <type>", with the number formatted by
                    // AppUtils.formatInGroupsOfFour.
                    String accType = String.format("%s | %s", AppUtils.formatInGroupsOfFour(accNum), accTypeText);
                    tvHeaderNomineType.setText(accType);
                    tvNomineeNameLable.setText(nomineeNameText);
                    tvNomineeDob.setText(nomineeDobText);
                    tvNomineeAddress.setText(nomineeAddressText);
                    tvNomineeRealtionship.setText(relationText);

                    // The confirm button gets this fragment and the dialog. The close button gets
                    // its own dismiss listener.
                    btnConfirmPayee.setOnClickListener(new PinDialogOpenListener(this, mBottomSheetDialog));
                    btnClose.setOnClickListener(new DialogDismissClickListener(this, mBottomSheetDialog));
                    mBottomSheetDialog.setContentView(sheetView);
                    // Non-cancelable, so back presses and taps outside do not close it. Only the
                    // two button listeners can.
                    mBottomSheetDialog.setCancelable(false);
                    try {
                        // design_bottom_sheet is Material's container id for the sheet. Forcing
                        // STATE_EXPANDED shows the whole sheet at once instead of a peek height,
                        // and any failure is ignored so the sheet still shows.
                        FrameLayout bottomSheet = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                        if (bottomSheet != null) {
                            BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(bottomSheet);
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    } catch (Exception ignored) {
                    }
                    mBottomSheetDialog.show();
                }
                break;

            // Both buttons share one handler. The tapped id decides the answer, and the styling
            // and guardian field follow from it.
            case R.id.btn_yes:
            case R.id.btn_no:
                // The user's own answer to "minor?"; a minor's nominee needs a guardian's name.
                isMinor = source.getId() == R.id.btn_yes ? "Y" : "N";
                // The chosen button gets the check icon and black text, the other plain outline
                // and light grey text.
                styleYesNoButtons(isMinor.equals("Y") ? yesButton : noButton, isMinor.equals("Y") ? noButton : yesButton);
                guardianNameLayout.setVisibility(isMinor.equals("Y") ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Static, and given the fragment explicitly. Most values come from UserModel.updateNominee, so
     * it must run after Proceed has copied the validated form. isMinor, relationCode, stateCode
     * and cityCode are read from the fragment's own fields instead.
     */
    public static void postUpdateNominee(NomineeUpdationFragment fragment, String flag, String pin) {
        Context mContext = fragment.getActivity();
        ServiceRequestBuilder serviceRequest = new ServiceRequestBuilder(fragment.getActivity(),
                BaseRequest.SubAction.UpdateNomineeService,
                BaseRequest.Action.UpdateNomineeService);
        String isMinor = fragment.isMinor;
        String accountNumber = UserModel.getInstance().updateNominee.accountNumber;
        String mobileNumber = SessionManager.getInstance().getValue("FKDC");
        String nomineeName = UserModel.getInstance().updateNominee.nomineeName;
        String dateOfBirth = UserModel.getInstance().updateNominee.dateOfBirth;
        String relationCode = fragment.relationCode;
        String address1 = UserModel.getInstance().updateNominee.address1;
        String address2 = UserModel.getInstance().updateNominee.address2;
        String guardianName = UserModel.getInstance().updateNominee.guardianName;
        String guardianAddress1 = UserModel.getInstance().updateNominee.guardianAddress1;
        String guardianAddress2 = UserModel.getInstance().updateNominee.guardianAddress2;
        String guardianCityCode = UserModel.getInstance().updateNominee.guardianCityCode;
        String stateCode = fragment.stateCode;
        String cityCode = fragment.cityCode;
        String pinCode = UserModel.getInstance().updateNominee.pinCode;
        String countryCode = UserModel.getInstance().updateNominee.countryCode;
        String guardianCountryCode = UserModel.getInstance().updateNominee.guardianCountryCode;
        String guardianStateCode = UserModel.getInstance().updateNominee.guardianStateCode;
        String guardianPinCode = UserModel.getInstance().updateNominee.guardianPinCode;
        String serialNo = UserModel.getInstance().updateNominee.serialNo;
        // The local name and serviceRequest.request point to the same object, so puts through
        // either one land in the same payload.
        JSONObject inputParam = serviceRequest.request = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            // flag and the PIN distinguish this call from fetchNomineeDetails, which uses the same
            // action but sends no credential or nominee object.
            serviceRequest.request.put("flag", flag);
            serviceRequest.request.put("accNum", accountNumber);
            serviceRequest.request.put("mobileNo", mobileNumber);
            // The PIN typed by the user goes through FragmentNavigator.encodeCredential before
            // being put into the payload.
            serviceRequest.request.put("credData", FragmentNavigator.encodeCredential(pin));
            serviceRequest.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            serviceRequest.request.put("language", "en_US");
            serviceRequest.request.put("isMinor", isMinor);
            // The nominee's fields are sent as a nested object under the "riskScores" key of the
            // request.
            JSONObject nomineeDetails = new JSONObject();
            nomineeDetails.put("NOM_NAME", nomineeName);
            nomineeDetails.put("NOM_RELTN_CODE", relationCode);
            nomineeDetails.put("NOM_ADDR1", address1);
            nomineeDetails.put("NOM_ADDR2", address2);
            // A null serial number is sent as "1". An empty string, which optString yields when
            // the fetched record had none, is sent unchanged.
            nomineeDetails.put("NOM_SR_NO", serialNo == null ? "1" : serialNo);
            nomineeDetails.put("NOM_CITY_CODE", cityCode);
            nomineeDetails.put("NOM_STATE_CODE", stateCode);
            nomineeDetails.put("NOM_PIN_CODE", pinCode);
            nomineeDetails.put("NOM_CNTRY_CODE", countryCode);
            nomineeDetails.put("NOM_DATE_OF_BIRTH", dateOfBirth);
            // Null guardian values become "", so every guardian key is present in the payload even
            // for an adult nominee.
            nomineeDetails.put("NOM_GUARD_NAME", guardianName == null ? "" : guardianName);
            // The minor-guardian code is always "D" in this request.
            nomineeDetails.put("MINOR_GUARD_CODE", "D");
            nomineeDetails.put("NOM_GUARD_ADDR1", guardianAddress1 == null ? "" : guardianAddress1);
            nomineeDetails.put("NOM_GUARD_ADDR2", guardianAddress2 == null ? "" : guardianAddress2);
            nomineeDetails.put("NOM_GUARD_CITY_CODE", guardianCityCode == null ? "" : guardianCityCode);
            nomineeDetails.put("NOM_GUARD_STATE_CODE", guardianStateCode == null ? "" : guardianStateCode);
            nomineeDetails.put("NOM_GUARD_CNTRY_CODE", guardianCountryCode == null ? "" : guardianCountryCode);
            nomineeDetails.put("NOM_GUARD_PIN_CODE", guardianPinCode == null ? "" : guardianPinCode);
            serviceRequest.request.put("riskScores", nomineeDetails);
            // Every request in this file carries the same device object built from
            // ServiceRequestBuilder.appContext.
            JSONObject device = new JSONObject();
            device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
            serviceRequest.request.put("device", device);
            // The builder's response object serves as the outer envelope: entityId plus the whole
            // request under "inputParam". That envelope is what gets sent.
            serviceRequest.response.put("entityId", "KOL");
            serviceRequest.response.put("inputParam", serviceRequest.request);
        } catch (JSONException ignored) {
        }
        // Tagged "UpdateNomineeService", so the reply goes to the first branch of onResponse,
        // where showReceipt picks between receipt and details.
        fragment.sendRequest(mContext, serviceRequest.response, fragment.getString(R.string.please_wait), "UpdateNomineeService");
    }

    /**
     * Asks for the current nominee of accNum through the same service as the update, with no PIN
     * or nominee object. Because it shares the "UpdateNomineeService" tag, callers set showReceipt
     * to false first so the reply is treated as details.
     */
    public final void fetchNomineeDetails(String flag, String accNum) {
        Context mContext = getActivity();
        ServiceRequestBuilder serviceRequest = new ServiceRequestBuilder(getActivity(),
                BaseRequest.SubAction.UpdateNomineeService,
                BaseRequest.Action.UpdateNomineeService);
        String mobileNumber = SessionManager.getInstance().getValue("FKDC");
        JSONObject inputParam = serviceRequest.request = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            serviceRequest.request.put("flag", flag);
            serviceRequest.request.put("customerId", SessionManager.getInstance().getValue("THMD"));
            serviceRequest.request.put("accNum", accNum);
            serviceRequest.request.put("mobileNo", mobileNumber);
            serviceRequest.request.put("language", "en_US");
            JSONObject device = new JSONObject();
            device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
            serviceRequest.request.put("device", device);
            serviceRequest.response.put("entityId", "KOL");
            serviceRequest.response.put("inputParam", serviceRequest.request);
        } catch (JSONException ignored) {
        }
        sendRequest(mContext, serviceRequest.response, getString(R.string.please_wait), "UpdateNomineeService");
    }

    /**
     * Requests the list of relation codes. The reply fills relationCodes and allRelationCodes and
     * repopulates the relation spinner.
     */
    public final void fetchNomineeCodes() {
        Context mContext = getActivity();
        ServiceRequestBuilder serviceRequest = new ServiceRequestBuilder(getActivity(),
                BaseRequest.SubAction.GetNomineeCodes,
                BaseRequest.Action.GetNomineeCodes);
        String mobileNumber = SessionManager.getInstance().getValue("FKDC");
        JSONObject inputParam = serviceRequest.request = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            serviceRequest.request.put("mobileNo", mobileNumber);
            serviceRequest.request.put("language", "en_US");
            JSONObject device = new JSONObject();
            device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
            serviceRequest.request.put("device", device);
            serviceRequest.response.put("entityId", "KOL");
            serviceRequest.response.put("inputParam", serviceRequest.request);
        } catch (JSONException ignored) {
        }
        sendRequest(mContext, serviceRequest.response, getString(R.string.please_wait), "GetNomineeCodes");
    }

    /**
     * Inner class, so it reads and writes the fragment's spinnerTouched, selectedAccountIndex,
     * accNum and accTypeText directly.
     */
    public class AccountSpinnerListener implements AdapterView.OnItemSelectedListener,
            View.OnTouchListener {

        /**
         * Returns false so the spinner still handles the touch and opens its dropdown. The flag
         * only marks the next selection as user-made.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            spinnerTouched = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The flag is cleared before handling, so a later programmatic selection with no new
            // touch is ignored.
            if (spinnerTouched) {
                spinnerTouched = false;
                switch (parent.getId()) {
                    case R.id.spn_acc_number:
                        selectedAccountIndex = position;
                        accTypeView.setText(accounts.get(position).getAccType());
                        // Choosing the placeholder hides the type and blanks both read-only and
                        // edit fields. Any other account fetches its nominee.
                        if (selectedAccountIndex == 0) {
                            accTypeView.setVisibility(View.GONE);
                            clearNomineeFields();
                        } else {
                            accTypeView.setVisibility(View.VISIBLE);
                            accNum = accounts.get(position).getAccNum();
                            accTypeText = accTypeView.getText().toString().trim();
                            showReceipt = false;
                            fetchNomineeDetails("Y", accNum);
                            // A fresh adapter puts the country spinner back on its first entry for
                            // the new account.
                            populateSpinner(countrySpinner, resources.getStringArray(R.array.country_type));
                        }
                        break;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Blanks the edit inputs and the minor answer, and gives the relation spinner a one-item
     * placeholder list. Both minor buttons get the unselected style. relationCodes and
     * allRelationCodes are left as they are.
     */
    public final void resetForm() {
        this.nameInput.setText("");
        this.dobInput.setText("");
        this.addressInput.setText("");
        this.addressTwoInput.setText("");
        this.pincodeInput.setText("");
        this.guardianNameInput.setText("");
        this.nameInput.requestFocus();
        this.isMinor = "";

        ArrayList<NomineeCodeModel> relationships = new ArrayList<>();
        NomineeCodeModel model = new NomineeCodeModel();
        model.detail = "Select Relationship";
        relationships.add(model);
        // The placeholder has no code, so relationCode becomes null if it gets selected.
        populateRelationSpinner(relationships);

        // The same unselected styling that styleYesNoButtons gives its negative button is applied
        // to both buttons.
        Button[] leftRadioButtonArray = {noButton, yesButton};

        for (Button sampleButton : leftRadioButtonArray) {
            sampleButton.setBackgroundResource(R.drawable.bg_btn_outline_rb);
            sampleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            sampleButton.setTextColor(Color.LTGRAY);
        }
    }

    /**
     * Whole days since birth divided by 365, with integer division and no leap-day correction.
     * 86,400,000 ms per day fits in an int, so the divisor does not overflow. For example, 6,600
     * days gives 18. A null date returns 19, which callers' "> 18" check treats as an adult.
     */
    public long ageInYears(Date DOB) {
        Date today = Calendar.getInstance().getTime();
        if (DOB == null) return 19;
        long diff = today.getTime() - DOB.getTime();
        long days = diff / (1000 * 60 * 60 * 24);
        return days / 365;
    }

    /**
     * Returns a raw List of five entries in fixed order: account, name, birth date, relation and
     * the date-and-time value. orderId receives the transactionTime from the update reply.
     */
    public final List buildReceiptItems(String orderId) {
        List<SuccessModel.FieldEntry> items = new ArrayList<>();
        items.add(new SuccessModel.FieldEntry(
                SuccessModel.Fields.ACCOUNT_NUMBER, String.format("%s | %s", AppUtils.formatInGroupsOfFour(UserModel.getInstance().updateNominee.accountNumber), accTypeText)));
        items.add(new SuccessModel.FieldEntry(
                SuccessModel.Fields.NOMINEE_NAME, UserModel.getInstance().updateNominee.nomineeName));
        items.add(new SuccessModel.FieldEntry(
                SuccessModel.Fields.NOMINEE_DOB, UserModel.getInstance().updateNominee.dateOfBirth.replaceAll("-", "/")));
        items.add(new SuccessModel.FieldEntry(
                SuccessModel.Fields.RELATIONSHIP_WITH_DEPOSITOR, relationText));
        items.add(new SuccessModel.FieldEntry(
                SuccessModel.Fields.DATE_AND_TIME, orderId));
        return items;
    }

    /**
     * Safe to call more than once. onResponse dismisses the dialog at the top and again inside
     * several branches.
     */
    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only switches the visible layout and the button label. Callers fill the edit fields
     * themselves.
     */
    public final void showEditMode() {
        editing = true;
        editableLayout.setVisibility(View.VISIBLE);
        readOnlyLayout.setVisibility(View.GONE);
        proceedButton.setText("Proceed");
    }

    /**
     * optString returns "" for missing keys, so the non-guardian fields are never null after this.
     * Guardian fields are written only when NOM_GUARD_NAME is present, otherwise earlier values
     * stay on the singleton.
     */
    public final void saveNomineeFromJson(JSONObject object) {
        UserModel.getInstance().fetchNominee.cityCode = object.optString("NOM_CITY_CODE");
        UserModel.getInstance().fetchNominee.cityName = object.optString("NOM_CITY_NAME");
        UserModel.getInstance().fetchNominee.pinCode = object.optString("NOM_PIN_CODE");
        UserModel.getInstance().fetchNominee.address2 = object.optString("NOM_ADDR2");
        UserModel.getInstance().fetchNominee.serialNo = object.optString("NOM_SR_NO");
        UserModel.getInstance().fetchNominee.stateCode = object.optString("NOM_STATE_CODE");
        UserModel.getInstance().fetchNominee.stateName = object.optString("NOM_STATE_NAME");
        UserModel.getInstance().fetchNominee.address1 = object.optString("NOM_ADDR1");
        UserModel.getInstance().fetchNominee.transactionTime = object.optString("transactionTime");
        UserModel.getInstance().fetchNominee.relationCode = object.optString("NOM_RELTN_CODE");
        UserModel.getInstance().fetchNominee.rrn = object.optString("rrn");
        UserModel.getInstance().fetchNominee.nomineeName = object.optString("NOM_NAME");
        UserModel.getInstance().fetchNominee.countryCode = object.optString("NOM_CNTRY_CODE");
        UserModel.getInstance().fetchNominee.countryName = object.optString("NOM_CNTRY_NAME");
        UserModel.getInstance().fetchNominee.dateOfBirth = object.optString("NOM_DATE_OF_BIRTH");
        UserModel.getInstance().fetchNominee.relationName = object.optString("NOM_RELTN_NAME");
        if (object.has("NOM_GUARD_NAME")) {
            UserModel.getInstance().fetchNominee.minorGuardCode = object.optString("MINOR_GUARD_CODE");
            UserModel.getInstance().fetchNominee.guardianName = object.optString("NOM_GUARD_NAME");
            UserModel.getInstance().fetchNominee.guardianAddress1 = object.optString("NOM_GUARD_ADDR1");
            UserModel.getInstance().fetchNominee.guardianAddress2 = object.optString("NOM_GUARD_ADDR2");
            UserModel.getInstance().fetchNominee.guardianStateCode = object.optString("NOM_GUARD_STATE_CODE");
            UserModel.getInstance().fetchNominee.guardianStateName = object.optString("NOM_GUARD_STATE_NAME");
            UserModel.getInstance().fetchNominee.guardianPinCode = object.optString("NOM_GUARD_PIN_CODE");
            UserModel.getInstance().fetchNominee.guardianCountryCode = object.optString("NOM_GUARD_CNTRY_CODE");
            UserModel.getInstance().fetchNominee.guardianCountryName = object.optString("NOM_GUARD_CNTRY_NAME");
            UserModel.getInstance().fetchNominee.guardianCityCode = object.optString("NOM_GUARD_CITY_CODE");
            UserModel.getInstance().fetchNominee.guardianCityName = object.optString("NOM_GUARD_CITY_NAME");
        }
    }

    /**
     * Prepares the editor even while read-only mode is shown, so Proceed can open it already
     * filled. It ends by requesting relation codes so the relation spinner gets loaded.
     */
    public final void fillEditForm() {
        nameInput.setText(UserModel.getInstance().fetchNominee.nomineeName);
        // The stored date uses hyphens, and the input shows it with slashes.
        String nomineeDob = UserModel.getInstance().fetchNominee.dateOfBirth.replace("-", "/");
        dobInput.setText(nomineeDob);
        addressInput.setText(UserModel.getInstance().fetchNominee.address1);
        addressTwoInput.setText(UserModel.getInstance().fetchNominee.address2);
        pincodeInput.setText(UserModel.getInstance().fetchNominee.pinCode);
        String dob = UserModel.getInstance().fetchNominee.dateOfBirth;
        // A date that fails to parse in the dd-MM-yyyy pattern leaves getDob null, and ageInYears
        // then reports 19, so the nominee is treated as an adult.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date getDob = null;
        try {
            getDob = sdf.parse(dob);
        } catch (Exception ignored) {
        }
        long age = ageInYears(getDob);
        // Strictly greater than 18, so a computed age of exactly 18 still counts as a minor and
        // shows the guardian field.
        if (age > 18) {
            guardianNameLayout.setVisibility(View.GONE);
            isMinor = "N";
            styleYesNoButtons(noButton, yesButton);
        } else {
            isMinor = "Y";
            guardianNameLayout.setVisibility(View.VISIBLE);
            guardianNameInput.setText(UserModel.getInstance().fetchNominee.guardianName);
            styleYesNoButtons(yesButton, noButton);
        }
        fetchNomineeCodes();
    }

    /**
     * Applies the same age rule as fillEditForm, so both views agree on isMinor. Guardian labels
     * are filled and shown only for a minor.
     */
    public final void fillReadOnlyView() {
        relationLabel.setText(UserModel.getInstance().fetchNominee.relationName);
        addressLabel.setText(UserModel.getInstance().fetchNominee.address1);
        addressTwoLabel.setText(UserModel.getInstance().fetchNominee.address2);
        nameLabel.setText(UserModel.getInstance().fetchNominee.nomineeName);
        String nomineeDob = UserModel.getInstance().fetchNominee.dateOfBirth.replace("-", "/");
        dobLabel.setText(nomineeDob);
        cityLabel.setText(UserModel.getInstance().fetchNominee.cityName);
        stateLabel.setText(UserModel.getInstance().fetchNominee.stateName);
        countryLabel.setText(UserModel.getInstance().fetchNominee.countryName);
        pincodeLabel.setText(UserModel.getInstance().fetchNominee.pinCode);
        String dob = UserModel.getInstance().fetchNominee.dateOfBirth;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date getDob = null;
        try {
            getDob = sdf.parse(dob);
        } catch (Exception ignored) {
        }
        long age = ageInYears(getDob);
        if (age > 18) {
            isMinor = "N";
            minorLabel.setText("No");
            styleYesNoButtons(noButton, yesButton);
            guardianLayout.setVisibility(View.GONE);
        } else {
            isMinor = "Y";
            minorLabel.setText("Yes");
            styleYesNoButtons(yesButton, noButton);
            guardianAddressLabel.setText(UserModel.getInstance().fetchNominee.guardianAddress1);
            guardianAddressTwoLabel.setText(UserModel.getInstance().fetchNominee.guardianAddress2);
            guardianNameLabel.setText(UserModel.getInstance().fetchNominee.guardianName);
            guardianCityLabel.setText(UserModel.getInstance().fetchNominee.guardianCityName);
            guardianStateLabel.setText(UserModel.getInstance().fetchNominee.guardianStateName);
            guardianCountryLabel.setText(UserModel.getInstance().fetchNominee.guardianCountryName);
            guardianPincodeLabel.setText(UserModel.getInstance().fetchNominee.guardianPinCode);
            guardianLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Installing a new adapter also puts the spinner back on its first entry.
     */
    public final void populateSpinner(Spinner spinner, String[] data) {
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(Objects.requireNonNull(getActivity()), R.layout.spinner_text, data);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(typeAdapter);
    }

    /**
     * The listener records the code and name at every selection, the placeholder included. For the
     * lists built in this file, that means code "" and name "Select City".
     */
    public final void populateCitySpinner(Spinner spinner, final ArrayList<NomineeCityModel> cityList) {
        spinner.setAdapter(new NomineeCityAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, cityList));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cityCode = cityList.get(position).cityCode;
                cityName = cityList.get(position).cityName;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * A null or empty list returns early and keeps the current adapter. Otherwise the listener
     * indexes this exact list, so the adapter and the lookups stay in step.
     */
    public final void populateRelationSpinner(final ArrayList<NomineeCodeModel> codesList) {
        if (codesList == null || codesList.isEmpty()) return;
        NomineeCodeAdapter adapter = new NomineeCodeAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, codesList);
        relationSpinner.setAdapter(adapter);
        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                relationCode = codesList.get(position).code;
                relationText = codesList.get(position).detail;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Positions index stateList. The state code and name are stored for every selection, the
     * placeholder's "" included.
     */
    public final void populateStateSpinner(Spinner spinner, final ArrayList<NomineeStateModel> stateList, int stateIndex) {
        spinner.setAdapter(new NomineeStateAdapter(Objects.requireNonNull(getActivity()), R.layout.spinner_text, stateList));
        spinner.setSelection(stateIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                stateCode = stateList.get(position).stateCode;
                stateName = stateList.get(position).stateName;
                // The placeholder state calls onNothingSelected directly, which resets the city
                // list. A real state requests its cities.
                if (position == 0) {
                    onNothingSelected(parent);
                } else {
                    // Load the cities of the selected state
                    String selectedStateCode = stateCode;
                    Context mContext = getActivity();
                    ServiceRequestBuilder serviceRequest = new ServiceRequestBuilder(getActivity(),
                            BaseRequest.SubAction.GetNomineeCity,
                            BaseRequest.Action.GetNomineeCity);
                    String mobileNumber = SessionManager.getInstance().getValue("FKDC");
                    JSONObject inputParam = serviceRequest.request = new JSONObject();
                    try {
                        inputParam.put("entityId", "KOL");
                        serviceRequest.request.put("mobileNo", mobileNumber);
                        serviceRequest.request.put("language", "en_US");
                        serviceRequest.request.put("stateCode", selectedStateCode);
                        JSONObject device = new JSONObject();
                        device.put("deviceId", FragmentNavigator.getDeviceId(ServiceRequestBuilder.appContext));
                        serviceRequest.request.put("device", device);
                        serviceRequest.response.put("entityId", "KOL");
                        serviceRequest.response.put("inputParam", serviceRequest.request);
                    } catch (JSONException ignored) {
                    }
                    // Tagged "GetNomineeCity", so the reply rebuilds cities and the city spinner
                    // in onResponse.
                    sendRequest(mContext, serviceRequest.response, getString(R.string.please_wait), "GetNomineeCity");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // cities is null until the first city reply, so nothing happens before then. After
                // that the same list is cleared in place and re-adapted with only the placeholder.
                if (cities != null) {
                    cities.clear();
                    NomineeCityModel model = new NomineeCityModel();
                    model.cityCode = "";
                    model.cityName = "Select City";
                    cities.add(model);
                    populateCitySpinner(citySpinner, cities);
                }


            }
        });
    }

    /**
     * The first argument is styled as chosen and the second as unchosen. Callers pass the Yes or
     * No button first to match isMinor.
     */
    public final void styleYesNoButtons(Button positiveButton, Button negativeButton) {
        positiveButton.setBackgroundResource(R.drawable.bg_btn_fulloutline_rb);
        positiveButton.setCompoundDrawablesWithIntrinsicBounds(checkIcon, null, null, null);
        positiveButton.setTextColor(Color.BLACK);
        negativeButton.setBackgroundResource(R.drawable.bg_btn_outline_rb);
        negativeButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        negativeButton.setTextColor(Color.LTGRAY);
    }

    /**
     * With no network it dismisses any open dialog and shows a snackbar, and no request is sent.
     * Online, a progress dialog is shown only if the activity is present and not finishing, and
     * this fragment is handed to ApiClient as both success and error listener.
     */
    public final void sendRequest(final Context mContext, JSONObject requestObject, String mMessage, String action) {
        if (AppUtils.isNetworkConnected(mContext)) {
            final Activity mActivity = getActivity();
            // instanceof is false for null, so this also guards against a detached fragment.
            if (mActivity instanceof Activity && !mActivity.isFinishing()) {
                progressDialog = ProgressDialog.show(mActivity, "", mMessage, true);
                progressDialog.setCancelable(false);
            }
            apiManager = ApiClient.getInstance(mContext);
            apiManager.sendRequest(action, Request.Method.POST, requestObject, this,
                    this, getActivity(), rootView);
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            AppUtils.showSnackbar(null, getContext(), getString(R.string.no_network));
        }
    }

    /**
     * Blanks every read-only label and empties both relation lists in place. It then resets the
     * country spinner and calls resetForm, which installs a fresh placeholder adapter on the
     * relation spinner.
     */
    public final void clearNomineeFields() {
        relationLabel.setText("");
        addressLabel.setText("");
        addressTwoLabel.setText("");
        nameLabel.setText("");
        dobLabel.setText("");
        cityLabel.setText("");
        stateLabel.setText("");
        countryLabel.setText("");
        pincodeLabel.setText("");
        minorLabel.setText("");
        guardianAddressLabel.setText("");
        guardianAddressTwoLabel.setText("");
        guardianNameLabel.setText("");
        guardianCityLabel.setText("");
        guardianStateLabel.setText("");
        guardianCountryLabel.setText("");
        guardianPincodeLabel.setText("");
        if (relationCodes != null) relationCodes.clear();
        if (allRelationCodes != null) allRelationCodes.clear();
        if (countrySpinner != null) countrySpinner.setSelection(0);
        resetForm();
    }

    /**
     * On a network error the dialog is closed and the message is logged, with nothing shown to the
     * user.
     */
    @Override
    public void onErrorResponse(VolleyError response) {
        dismissProgress();
        AppUtils.log("KDCC", response.getMessage());
    }

    /**
     * Which request a reply belongs to is found by comparing the tag of apiManager.lastRequest,
     * ignoring case, with the action strings passed to sendRequest.
     */
    @Override
    public void onResponse(JSONObject result) {
        dismissProgress();
        try {
            if (Objects.requireNonNull(apiManager).lastRequest.getTag().toString().equalsIgnoreCase("UpdateNomineeService")) {
                // Status "00" processes the details, "01" shows the server message, and "03" shows
                // the message, clears everything and fetches relation codes. Any other status
                // shows the message.
                if (result.has("status") && result.getString("status").equals("00")) {
                    dismissProgress();
                    JSONObject responseJson = result.getJSONObject("responseParameter");
                    String responseMSG = result.getString("msg");
                    // An empty responseParameter object leads to no change at all.
                    if (responseJson.length() > 0) {
                        // Receipt path: builds a detailed success model from the message, rrn and
                        // receipt items, and replaces this fragment in the navigation container
                        // with the toolbar hidden.
                        if (showReceipt) {
                            String rrn = responseJson.getString("rrn");
                            String transactionTime = responseJson.getString("transactionTime");
                            Bundle bundle = new Bundle();
                            bundle.putString("rrn", rrn);
                            SuccessModel successModel = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED,
                                    false, responseMSG, "Receipt", rrn,
                                    buildReceiptItems(transactionTime));
                            Bundle bundle2 = new Bundle();
                            bundle2.putParcelable("keySuccessData", successModel);
                            bundle2.putBoolean("hideToolbar", true);
                            if (getActivity() != null) {
                                FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                                        new SuccessFragment(),
                                        R.id.navigation_details_container,
                                        bundle2);
                            }
                        } else if (responseJson.has("NOM_NAME") && responseJson.getString("NOM_NAME").isEmpty()) {
                            resetForm();
                            showEditMode();
                            fetchNomineeCodes();
                        } else {
                            // Order matters: the model is saved first, then fillEditForm and
                            // fillReadOnlyView read it. The view ends in read-only mode with the
                            // button labelled "Update".
                            saveNomineeFromJson(responseJson);
                            fillEditForm();
                            countrySpinner.setSelection(0);
                            fillReadOnlyView();
                            editing = false;
                            editableLayout.setVisibility(View.GONE);
                            readOnlyLayout.setVisibility(View.VISIBLE);
                            proceedButton.setText("Update");
                        }
                    }
                } else if (result.has("status") && result.getString("status").equals("01")) {
                    String responseMSG = result.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), responseMSG);
                } else if (result.has("status") && result.getString("status").equals("03")) {
                    String responseMSG = result.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), responseMSG);
                    clearNomineeFields();
                    fetchNomineeCodes();
                } else {
                    String responseMSG = result.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), responseMSG);
                }
            } else if (Objects.requireNonNull(apiManager).lastRequest.getTag().toString().equalsIgnoreCase("GetNomineeCodes")) {
                JSONObject responseJson = null;
                if (result.has("data")) responseJson = result.getJSONObject("data");
                else {
                    responseJson = result;
                }
                if (responseJson.has("status") && responseJson.getString("status").equals("00")) {
                    String responseMSG = null;
                    dismissProgress();
                    if (responseJson.has("msg")) responseMSG = responseJson.getString("msg");
                    if (responseJson.has("responseParameter")) {
                        JSONObject detailedJson = responseJson.getJSONObject("responseParameter");
                        relationCodes = new ArrayList<>();
                        allRelationCodes = new ArrayList<>();
                        if (detailedJson.has("NomineeCodes")) {
                            // The same placeholder object heads both lists, so spinner position 0
                            // is the placeholder in either.
                            NomineeCodeModel model = new NomineeCodeModel();
                            model.detail = "Select Relationship";
                            relationCodes.add(model);
                            allRelationCodes.add(model);
                            JSONArray accountArray = detailedJson.getJSONArray("NomineeCodes");
                            if (accountArray.length() > 0) {
                                for (int i = 0; i < accountArray.length(); i++) {
                                    NomineeCodeModel codeModel = new NomineeCodeModel();
                                    JSONObject object = accountArray.getJSONObject(i);
                                    codeModel.code = object.optString("codeC");
                                    codeModel.entityId = object.optString("entityId");
                                    codeModel.id = object.optString("id");
                                    codeModel.codeIdentity = object.optString("codeIdentity");
                                    codeModel.detail = object.optString("detail");
                                    relationCodes.add(codeModel);
                                    allRelationCodes.add(codeModel);
                                }
                                // The spinner is repopulated only when at least one code arrived.
                                // With an empty array it keeps its previous adapter, while the
                                // lists hold just the placeholder.
                                populateRelationSpinner(relationCodes);
                            }
                        }
                    }
                } else if (responseJson.has("status") && responseJson.getString("status").equals("01")) {
                    // For status "01" the message is read but not shown.
                    String responseMSG = responseJson.getString("msg");
                }
            } else if (Objects.requireNonNull(apiManager).lastRequest.getTag().toString().equalsIgnoreCase("GetNomineeCity")) {
                JSONObject responseJson = null;
                if (result.has("data")) responseJson = result.getJSONObject("data");
                else {
                    responseJson = result;
                }
                if (responseJson.has("status") && responseJson.getString("status").equals("00")) {
                    String responseMSG = null;
                    dismissProgress();
                    if (responseJson.has("msg")) responseMSG = responseJson.getString("msg");
                    if (responseJson.has("responseParameter")) {
                        JSONObject detailedJson = responseJson.getJSONObject("responseParameter");
                        cities = new ArrayList<>();
                        if (detailedJson.has("CityCodeList")) {

                            JSONArray cityArray = detailedJson.getJSONArray("CityCodeList");

                            NomineeCityModel cityCodeModel = new NomineeCityModel();
                            cityCodeModel.cityCode = "";
                            cityCodeModel.cityName = "Select City";
                            cities.add(cityCodeModel);

                            if (cityArray.length() > 0) {
                                for (int i = 0; i < cityArray.length(); i++) {
                                    NomineeCityModel cityModel = new NomineeCityModel();
                                    JSONObject object = cityArray.getJSONObject(i);
                                    // getString throws if "code" or "name" is missing. The outer
                                    // catch then ends handling with cities partly filled and the
                                    // spinner not repopulated.
                                    cityModel.cityCode = object.getString("code");
                                    cityModel.cityName = object.getString("name");
                                    cities.add(cityModel);
                                }
                                populateCitySpinner(citySpinner, cities);
                            }
                        }
                    }
                } else if (responseJson.has("status") && responseJson.getString("status").equals("01")) {
                    String responseMSG = responseJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), responseMSG);
                }

            } else if (Objects.requireNonNull(apiManager).lastRequest.getTag().toString().equalsIgnoreCase("GetNomineeState")) {
                dismissProgress();
                JSONObject responseJson = null;
                if (result.has("data")) responseJson = result.getJSONObject("data");
                else {
                    responseJson = result;
                }
                if (responseJson.has("status") && responseJson.getString("status").equals("00")) {
                    String responseMSG = null;
                    dismissProgress();
                    if (responseJson.has("msg")) responseMSG = responseJson.getString("msg");
                    if (responseJson.has("responseParameter")) {
                        JSONObject detailedJson = responseJson.getJSONObject("responseParameter");
                        states = new ArrayList<>();
                        if (detailedJson.has("StateCodeList")) {
                            NomineeStateModel stateCodeModel = new NomineeStateModel();
                            stateCodeModel.stateCode = "";
                            stateCodeModel.stateName = "Select State";
                            states.add(stateCodeModel);
                            JSONArray accountArray = detailedJson.getJSONArray("StateCodeList");
                            if (accountArray.length() > 0) {
                                for (int i = 0; i < accountArray.length(); i++) {
                                    NomineeStateModel stateModel = new NomineeStateModel();
                                    JSONObject object = accountArray.getJSONObject(i);
                                    // As with cities, a missing "code" or "name" aborts the rest
                                    // of the parse.
                                    stateModel.stateCode = object.getString("code");
                                    stateModel.stateName = object.getString("name");
                                    states.add(stateModel);
                                }
                                populateStateSpinner(stateSpinner, states, 0);
                            }
                        }
                    }
                } else if (responseJson.has("status") && responseJson.getString("status").equals("01")) {
                    String responseMSG = responseJson.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), responseMSG);
                }
            }
        } catch (JSONException ignored) {
        }
    }

}
