/*
 * Registers a new payee of one of three kinds: an account at this bank, an account at another bank
 * identified by IFSC code, or an MMID with a mobile number. The payee is taken through PIN and OTP
 * checks before the add request is sent. Three boolean flags pick the layout, validator,
 * confirmation rows, request payload and success rows, and every branch tests them in the order
 * own bank, other bank, MMID. Proceed validates the form, a confirmation sheet copies the inputs
 * into fields and an AddBeneficiaryDataModel, and confirming opens a PIN dialog. Every request
 * goes through sendRequest with a service name, and onResponse routes each reply by
 * ApiClient.getLastTag(): a good PIN opens the OTP sheet, a good OTP sends the add request, and a
 * good add opens a success screen.
 */
package app.favourite.payee;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textfield.TextInputEditText;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.fundTransfer.model.AddBeneficiaryDataModel;
import com.misanor.kdcc.registration.customviews.PinEntryEditText;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.CustomRadionButtonGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.login.pin.PinPadDialog;
import app.network.ApiClient;
import app.success.ui.SuccessFragment;
import app.transfer.request.BeneficiaryRequest;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;
import app.util.validation.FieldValidator;
import app.util.validation.ValidationForm;
import app.util.validation.rules.LengthRule;
import app.util.validation.rules.NotEmptyValidator;
import app.util.validation.rules.PatternValidator;

/**
 * One object plays several roles at once: click listener, Volley response and error listener,
 * error-dialog callback and PIN pad listener. Because of this, every request sent by sendRequest
 * reports back into the same onResponse or onErrorResponse, which must tell the replies apart.
 */
public class AddPayeeFragment extends Fragment implements View.OnClickListener, Response.Listener, Response.ErrorListener, DialogCallback, PinPadDialog.PinCompletedListener {

    public View rootView;
    public Toolbar toolbar;
    /**
     * Tag under which callers can identify this fragment. It is not read anywhere in this class.
     */
    public static String FRAGMENT_TAG = "AddPayee";

    /**
     * Set to this in onCreate and passed to the error dialogs in onResponse, so the dialogs' retry
     * actions come back to onRetry with their ErroDialogTag.
     */
    public DialogCallback errorDialogListener;

    public Button proceedButton;
    public ImageButton infoButton;
    /**
     * Raw PayeeType argument, compared case-insensitively in onCreate against KDCC, OTHER and
     * MMID.
     */
    public String payeeTypeExtra;

    public LinearLayout ownBankLayout, otherBankLayout, mmIdLayout;


    public TextInputEditText ownBankAccountNumberInput, ownBankPayeeNameInput, ownBankNickNameInput, otherAccountNumberInput,
            otherConfirmAccountNumberInput, otherPayeeNameInput, otherNickNameInput, otherIfscInput,
            mmIdInput, mmIdPayeeNameInput, mmIdNickNameInput, mmIdMobileInput;
    public TextView ownBankAccountTypeView;
    public Spinner accountTypeSpinner;
    public ProgressDialog progressDialog;
    public View addBeneficiaryView;
    public ValidationForm ownBankValidator, otherBankValidator, mmIdValidator;
    /**
     * Filled from the account-holder lookup reply. Proceed refuses an own-bank payee when this
     * equals LOANS (any case), and after a good OTP it is sent as the account type of the add
     * request.
     */
    public String accountTypeFromService, beneficiaryRef;


    /**
     * Mutually exclusive payee-kind flags. Own bank is the default, so a missing or unknown
     * PayeeType argument opens the own-bank form. Every call in this class sets exactly one of
     * them true.
     */
    public boolean isOwnBankPayee = true;
    public boolean isOtherBankPayee = false;
    public boolean isMmIdPayee = false;
    /**
     * Favourite choice, sent to the server as Y or N through getFavouriteFlag. It is set from the
     * IsFav argument and then follows the checkbox.
     */
    public boolean isFavourite = false;

    /**
     * Payee type code sent in the PIN check and the add request, and the label shown on the
     * confirmation sheet. Both defaults match the own-bank kind; onCreateView resets the pair for
     * the chosen kind.
     */
    public String payeeTypeCode = "KOL";
    public String payeeTypeDisplay = "Riverton Union";

    /**
     * Values captured from the visible form in onClick and showConfirmSheet. The later PIN and add
     * requests read these fields rather than the inputs, so they reflect the form as it was when
     * confirmed.
     */
    public String accountNumber, confirmAccountNumber, payeeName, nickName, ifscCode, accountType, mmIdNumber, mobileNumber;
    //OTP
    public BottomSheetDialog otpDialog;
    public PinEntryEditText otpInput;
    /**
     * Two-minute resend timer for the OTP sheet. It is cancelled when the OTP check fails or
     * succeeds and when the add succeeds, and it is replaced on each good resend.
     */
    public CountDownTimer resendCountDownTimer;

    public TextView otpCountDownView, resendOtpView;
    /**
     * Counts replies to the ResendService request. The count goes up before the status is checked,
     * so failed resends are counted too.
     */
    public int resendCount = 0;

    //PIN validation
    public Dialog pinDialog;
    public PinEntryEditText pinInput;
    /** The OTP as typed, read when it is submitted. */
    public String otp;


    /**
     * Snapshot built by showConfirmSheet. The add reply later fills in its transaction time and
     * message, and buildSuccessFields reads it to fill the success screen.
     */
    public AddBeneficiaryDataModel beneficiaryModel;
    //Network Service
    public ApiClient addPayeeService;
    /**
     * Spinner entries for the other-bank account type. Index 0 is a placeholder, which proceed
     * treats as no choice made.
     */
    public ArrayList<String> accountTypeOptions;

    public CustomRadionButtonGroup payeeTypeGroup;
    public CheckBox favouriteCheckBox;
    public String favouriteExtra;

    public TextView payeeTypeLabel, payeeTypeValue, accountNumberLabel, accountNumberValue, mmIdLabel,
            mmIdValue, payeeNameLabel, payeeNameValue, nickNameLabel, nickNameValue, ifscLabel, ifscValue,
            accountTypeLabel, accountTypeValue, mobileLabel, mobileValue;

    public Resources resources;

    /**
     * Activity captured in onCreateView and handed to every validation rule as its context.
     */
    public Activity hostActivity;


    /**
     * Reads the PayeeType and IsFav arguments into the flags before the view exists. onCreateView
     * then uses those flags to pick the first layout and the checkbox state. With no arguments at
     * all, both the own-bank default and the unticked favourite stay.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorDialogListener = this;
        if (getArguments() != null) {
            payeeTypeExtra = getArguments().getString("PayeeType");
            favouriteExtra = getArguments().getString("IsFav");
            // A PayeeType that is null or matches none of the three values leaves the flags as
            // they were, which is the own-bank default.
            if (payeeTypeExtra != null && payeeTypeExtra.equalsIgnoreCase("KDCC")) {
                isOwnBankPayee = true;
                isOtherBankPayee = false;
                isMmIdPayee = false;
            } else if (payeeTypeExtra != null && payeeTypeExtra.equalsIgnoreCase("OTHER")) {
                isOwnBankPayee = false;
                isOtherBankPayee = true;
                isMmIdPayee = false;
            } else if (payeeTypeExtra != null && payeeTypeExtra.equalsIgnoreCase("MMID")) {
                isOwnBankPayee = false;
                isOtherBankPayee = false;
                isMmIdPayee = true;
            }
            // Only Y, in any case, marks the payee as a favourite. Any other value, or a missing
            // one, clears the flag.
            if (favouriteExtra != null && favouriteExtra.equalsIgnoreCase("Y")) {
                isFavourite = true;
            } else {
                isFavourite = false;
            }
        }

    }

    /**
     * Retry action of the error dialogs, chosen by tag. InvalidOTP comes from a failed OTP check,
     * and AddPayeeError comes from a status 01 on the account lookup.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (tag == Constants.ErroDialogTag.ResendOTP) {
            Objects.requireNonNull(getActivity()).finish();
        } else if (tag == Constants.ErroDialogTag.AddPayeeError) {
            // Clears the own-bank account and name and re-enables the name input. A good account
            // lookup locks that input, so without re-enabling it the user could not type a name
            // for the next account.
            ownBankAccountNumberInput.setText("");
            ownBankPayeeNameInput.setText("");
            ownBankPayeeNameInput.setEnabled(true);
            ownBankAccountNumberInput.requestFocus();
        } else if (tag == Constants.ErroDialogTag.InvalidOTP) {
            if (otpInput != null) {
                otpInput.setText("");
            }
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    /**
     * Builds the form: it binds every input, chooses the starting layout from the flags, wires the
     * listeners, and creates one ValidationForm per payee kind. It assumes a host that is an
     * AppCompatActivity; the casts throw otherwise.
     */
    @Override
    @SuppressWarnings("ResourceType")
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_add_payee, container, false);

        // Installs the fragment's toolbar as the activity's action bar, with an up arrow and the
        // add-payee title.
        toolbar = rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.str_add_new_payee);

        resources = getResources();


        payeeTypeGroup = rootView.findViewById(R.id.payeeTypeGroup);
        proceedButton = rootView.findViewById(R.id.btnProceedAddPayee);

        infoButton = rootView.findViewById(R.id.imgInfo);
        infoButton.setOnClickListener(this);

        proceedButton.setOnClickListener(this);

        ownBankLayout = rootView.findViewById(R.id.jnklayout);
        otherBankLayout = rootView.findViewById(R.id.otherBanklayout);
        mmIdLayout = rootView.findViewById(R.id.mmidlayout);

        ownBankAccountNumberInput = rootView.findViewById(R.id.etJnkAccountNumber);
        ownBankPayeeNameInput = rootView.findViewById(R.id.etJnkPayeeName);
        ownBankNickNameInput = rootView.findViewById(R.id.etJnkPayeeNickName);
        ownBankAccountTypeView = rootView.findViewById(R.id.tvJnkAccTypeVal);

        otherAccountNumberInput = rootView.findViewById(R.id.etOtherBankAccountNumber);
        otherConfirmAccountNumberInput = rootView.findViewById(R.id.etOtherBankConfirmAccountNumber);
        otherPayeeNameInput = rootView.findViewById(R.id.etOtherBankPayeeName);
        otherNickNameInput = rootView.findViewById(R.id.etOtherPayeeNickName);
        otherIfscInput = rootView.findViewById(R.id.etOtherIfscCode);

        mmIdInput = rootView.findViewById(R.id.etMmId);
        mmIdPayeeNameInput = rootView.findViewById(R.id.etMmIdPayeeName);
        mmIdNickNameInput = rootView.findViewById(R.id.etMmIdPayeeNickName);
        mmIdMobileInput = rootView.findViewById(R.id.etMmIdMobileNumber);

        accountTypeSpinner = rootView.findViewById(R.id.spnOtherAccountType);

        addBeneficiaryView = rootView.findViewById(R.id.addBeneficiaryView);
        favouriteCheckBox = rootView.findViewById(R.id.checkBoxAddPayeeFavourite);
        favouriteCheckBox.setOnClickListener(this);


        // Sets the code and display label of the starting kind, then shows its layout and hands
        // the matching radio button to payeeTypeGroup. The code and label set here are the ones
        // later sent in requests and shown on the confirmation and success screens.
        if (isOwnBankPayee) {
            payeeTypeCode = "KOL";
            payeeTypeDisplay = "Riverton Union";
            setPayeeType(true, false, false);
            showOwnBankLayout();
            payeeTypeGroup.onClick(rootView.findViewById(R.id.payeeTypeJnk_rb));
        } else if (isOtherBankPayee) {
            payeeTypeCode = "ACCOUNT";
            payeeTypeDisplay = "Other Bank";
            setPayeeType(false, true, false);
            showOtherBankLayout();
            payeeTypeGroup.onClick(rootView.findViewById(R.id.payeeTypeOther_rb));
        } else if (isMmIdPayee) {
            payeeTypeCode = "MOBILE";
            payeeTypeDisplay = "MMID";
            setPayeeType(false, false, true);
            showMmIdLayout();
            payeeTypeGroup.onClick(rootView.findViewById(R.id.mmid_rb));
        }

        // Must run after the show*Layout call above. clearFields unticks the favourite checkbox
        // for every child it visits, so a checkbox ticked before the layout switch would be
        // cleared again.
        if (isFavourite) {
            favouriteCheckBox.setChecked(true);
        } else {
            favouriteCheckBox.setChecked(false);
        }
        // The three radio buttons get their own listener objects, and each is built with this
        // fragment so it can act on it.
        rootView.findViewById(R.id.mmid_rb).setOnClickListener(new MobileTransferClickListener(this));
        rootView.findViewById(R.id.payeeTypeOther_rb).setOnClickListener(new AccountTransferClickListener(this));
        rootView.findViewById(R.id.payeeTypeJnk_rb).setOnClickListener(new OwnBankTransferClickListener(this));
        ownBankAccountNumberInput.addTextChangedListener(new AccountNumberTextWatcher(this));
        ownBankAccountNumberInput.setOnFocusChangeListener(new AccountHolderNameFocusListener(this));
        // Listeners on the own-bank account number, the account-type spinner and the IFSC input.
        // Each receives the fragment so it can act on its state.
        accountTypeSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
        otherIfscInput.addTextChangedListener(new IfscTextWatcher(this));

        Drawable successImgDrawable = getContext().getResources().getDrawable(R.drawable.ic_action_check);


        hostActivity = getActivity();
        // Own-bank form: account number, payee name and nickname must each be non-empty. The
        // minimum length of 5 and the LOANS restriction are checked separately in onClick.
        ValidationForm validationForm = this.ownBankValidator = new ValidationForm((FragmentActivity) hostActivity);
        FieldValidator ownBankAccountField = new FieldValidator(this.ownBankAccountNumberInput);
        ownBankAccountField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_acct)));
        validationForm.fields.add(ownBankAccountField);
        FieldValidator ownBankNameField = new FieldValidator(this.ownBankPayeeNameInput);
        ownBankNameField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_payee_name)));
        validationForm.fields.add(ownBankNameField);
        FieldValidator ownBankNickNameField = new FieldValidator(this.ownBankNickNameInput);
        ownBankNickNameField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_payee_nick_name)));
        validationForm.fields.add(ownBankNickNameField);

        // Other-bank form: five fields, each required. The IFSC code must also pass
        // PatternValidator and a LengthRule of 11. Whether the two account numbers match and
        // whether an account type was picked are checked in onClick.
        ValidationForm validationForm2 = this.otherBankValidator = new ValidationForm(this.hostActivity);
        FieldValidator otherAccountField = new FieldValidator(this.otherAccountNumberInput);
        otherAccountField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_acct)));
        validationForm2.fields.add(otherAccountField);
        FieldValidator otherConfirmAccountField = new FieldValidator(this.otherConfirmAccountNumberInput);
        otherConfirmAccountField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_acct)));
        validationForm2.fields.add(otherConfirmAccountField);
        FieldValidator otherNameField = new FieldValidator(this.otherPayeeNameInput);
        otherNameField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_payee_name)));
        validationForm2.fields.add(otherNameField);
        FieldValidator otherNickNameField = new FieldValidator(this.otherNickNameInput);
        otherNickNameField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_payee_nick_name)));
        validationForm2.fields.add(otherNickNameField);
        FieldValidator ifscField = new FieldValidator(this.otherIfscInput);
        ifscField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_ifsc_code)));
        ifscField.rules.add(new PatternValidator(this.hostActivity));
        ifscField.rules.add(new LengthRule(this.hostActivity, 11, getString(R.string.str_valid_ifsc_code)));
        validationForm2.fields.add(ifscField);

        // MMID form: the MMID must be non-empty and pass a LengthRule of 7, and the mobile number
        // must be non-empty and pass a LengthRule of 10. Payee name and nickname must be
        // non-empty.
        ValidationForm validationForm3 = this.mmIdValidator = new ValidationForm(this.hostActivity);
        FieldValidator mmIdField = new FieldValidator(this.mmIdInput);
        mmIdField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_mmid)));
        mmIdField.rules.add(new LengthRule(this.hostActivity, 7, this.getResources().getString(R.string.str_invalid_mmid)));
        validationForm3.fields.add(mmIdField);
        FieldValidator mmIdNameField = new FieldValidator(this.mmIdPayeeNameInput);
        mmIdNameField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_payee_name)));
        validationForm3.fields.add(mmIdNameField);
        FieldValidator mmIdNickNameField = new FieldValidator(this.mmIdNickNameInput);
        mmIdNickNameField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_payee_nick_name)));
        validationForm3.fields.add(mmIdNickNameField);
        FieldValidator mobileField = new FieldValidator(this.mmIdMobileInput);
        mobileField.rules.add(new NotEmptyValidator(this.hostActivity, this.getString(R.string.str_valid_mobno)));
        mobileField.rules.add(new LengthRule(this.hostActivity, 10, this.getResources().getString(R.string.str_invalid_mobile)));
        validationForm3.fields.add(mobileField);
        return rootView;
    }

    /**
     * Static form of setPayeeType for code that holds the fragment. Like setPayeeType it only sets
     * the flags; it shows no layout and leaves the type code and label untouched.
     */
    public static void updatePayeeType(AddPayeeFragment fragment, boolean isOwnBank, boolean isOtherBank, boolean isMmId) {
        fragment.isOwnBankPayee = isOwnBank;
        fragment.isOtherBankPayee = isOtherBank;
        fragment.isMmIdPayee = isMmId;
    }

    /**
     * Sets the three kind flags as given. When more than one is true, the first in the order own,
     * other, MMID wins in every branch of this class.
     */
    public final void setPayeeType(boolean isOwnBank, boolean isOtherBank, boolean isMmId) {
        this.isOwnBankPayee = isOwnBank;
        this.isOtherBankPayee = isOtherBank;
        this.isMmIdPayee = isMmId;
    }

    /**
     * Shows only the own-bank inputs and empties the other two layouts, so values typed for
     * another kind cannot leak into this one.
     */
    public final void showOwnBankLayout() {
        ownBankLayout.setVisibility(View.VISIBLE);
        otherBankLayout.setVisibility(View.GONE);
        mmIdLayout.setVisibility(View.GONE);
        clearFields(otherBankLayout, mmIdLayout);
    }

    /**
     * Shows only the other-bank inputs and builds a fresh spinner adapter each time, with the
     * Account Type placeholder at index 0. It clears the own-bank and MMID layouts but not its
     * own, so switching back and forth keeps the other-bank entries.
     */
    public final void showOtherBankLayout() {
        ownBankLayout.setVisibility(View.GONE);
        otherBankLayout.setVisibility(View.VISIBLE);
        accountTypeOptions = new ArrayList<String>();
        accountTypeOptions.add("Account Type");
        accountTypeOptions.add("Savings");
        accountTypeOptions.add("Current");
        ArrayAdapter<String> alternateAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, accountTypeOptions);
        accountTypeSpinner.setAdapter(alternateAdapter);
        mmIdLayout.setVisibility(View.GONE);
        clearFields(ownBankLayout, mmIdLayout);
    }

    /**
     * Shows only the MMID inputs and empties the own-bank and other-bank layouts.
     */
    public final void showMmIdLayout() {
        ownBankLayout.setVisibility(View.GONE);
        otherBankLayout.setVisibility(View.GONE);
        mmIdLayout.setVisibility(View.VISIBLE);
        clearFields(ownBankLayout, otherBankLayout);
    }

    /**
     * Recursively empties every EditText and resets every Spinner to index 0 under the two groups,
     * and removes their error marks. EditTexts directly under parent are also re-enabled, while
     * direct children of nullParent keep their enabled state. Nested groups are recursed into with
     * the same group for both arguments, so nested inputs under either group are cleared and
     * re-enabled alike.
     */
    public final void clearFields(ViewGroup parent, ViewGroup nullParent) {

        for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
            View view = parent.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
                view.setEnabled(true);
                ((EditText) view).setError(null);
            }

            if (view instanceof Spinner)
                ((Spinner) view).setSelection(0);

            // Runs once per child visited, so any group with at least one child leaves the
            // favourite box unticked. If both groups are empty, the box keeps its state.
            favouriteCheckBox.setChecked(false);

            // Passing the child group as both arguments makes the nested call walk it twice: once
            // through the enabling loop and once through the plain clearing loop.
            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearFields(((ViewGroup) view), ((ViewGroup) view));
        }

        for (int i = 0, count = nullParent.getChildCount(); i < count; ++i) {
            View view = nullParent.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
                ((EditText) view).setError(null);
            }

            if (view instanceof Spinner)
                ((Spinner) view).setSelection(0);

            favouriteCheckBox.setChecked(false);

            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0))
                clearFields(((ViewGroup) view), ((ViewGroup) view));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payeeTypeJnk_rb:
                setPayeeType(true, false, false);
                showOwnBankLayout();
                break;
            case R.id.payeeTypeOther_rb:
                setPayeeType(false, true, false);
                showOtherBankLayout();
                break;
            case R.id.mmid_rb:
                setPayeeType(false, false, true);
                showMmIdLayout();
                break;
            // Proceed validates only the visible kind. A form that fails shows its own field
            // errors and stops here; the extra checks below run only on a form that passed.
            case R.id.btnProceedAddPayee:
                if (isOwnBankPayee) {
                    accountNumber = ownBankAccountNumberInput.getText().toString();
                    if (this.ownBankValidator != null && this.ownBankValidator.validate()) {
                        // Account numbers shorter than 5 characters are refused. For example, 1234
                        // has length 4 and gets the invalid-account snackbar even though it passed
                        // the not-empty rule.
                        if (accountNumber.length() >= 5) {
                            // The account type comes from the lookup reply. Before any lookup it
                            // is null, so the confirmation sheet opens without this check.
                            if (accountTypeFromService != null && accountTypeFromService.equalsIgnoreCase("LOANS")) {
                                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_loan_Payee_restrict));
                            } else {
                                showConfirmSheet();
                            }
                        } else {
                            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_valid_acct));
                        }
                    }
                } else if (isOtherBankPayee) {
                    accountNumber = otherAccountNumberInput.getText().toString();
                    confirmAccountNumber = otherConfirmAccountNumberInput.getText().toString();
                    if (this.otherBankValidator != null && this.otherBankValidator.validate()) {
                        if (accountNumber.length() >= 5) {
                            // The two entries are compared ignoring case, so entries that differ
                            // only in letter case count as a match.
                            if (!accountNumber.equalsIgnoreCase(confirmAccountNumber)) {
                                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.account_not_match));
                            } else if (accountTypeSpinner.getSelectedItemPosition() == 0) {
                                AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.select_account_type));
                            } else {
                                showConfirmSheet();
                            }
                        } else {
                            AppUtils.showSnackbar(rootView, getActivity(), getString(R.string.str_valid_acct));
                        }
                    }
                } else if (isMmIdPayee) {
                    // MMID payees need only the field rules, with no length or match checks here.
                    if (this.mmIdValidator != null && this.mmIdValidator.validate()) {
                        showConfirmSheet();
                    }
                }
                break;
            case R.id.imgInfo:
                AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.add_payee_help_text), infoButton);
                break;
            // Keeps isFavourite in step with the checkbox. The value is read later when the PIN
            // and add requests are built.
            case R.id.checkBoxAddPayeeFavourite:
                isFavourite = favouriteCheckBox.isChecked();
                break;
        }

    }

    /**
     * Opens the confirmation bottom sheet for the current kind. It reads the inputs into the
     * shared fields, shows the matching label and value pairs, and builds beneficiaryModel, which
     * the success screen depends on. The user then either confirms, which leads on to the PIN
     * dialog, or closes the sheet.
     */
    public void showConfirmSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottom_fragment_confirm_payee, null);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
        final Button btnConfirmPayee = view.findViewById(R.id.btnConfirmPayee);


        payeeTypeLabel = view.findViewById(R.id.lblPayeeType);
        payeeTypeValue = view.findViewById(R.id.tvPayeeTypeVal);

        accountNumberLabel = view.findViewById(R.id.lblAccountNumber);
        accountNumberValue = view.findViewById(R.id.tvAccountNumberVal);

        mmIdLabel = view.findViewById(R.id.lblMmId);
        mmIdValue = view.findViewById(R.id.tvMmIdVal);

        payeeNameLabel = view.findViewById(R.id.lblPayeeName);
        payeeNameValue = view.findViewById(R.id.tvPayeeNameVal);

        nickNameLabel = view.findViewById(R.id.lblPayeeNickName);
        nickNameValue = view.findViewById(R.id.tvPayeeNickNameVal);

        ifscLabel = view.findViewById(R.id.lblIFSCCode);
        ifscValue = view.findViewById(R.id.tvIfscCodeVal);

        accountTypeLabel = view.findViewById(R.id.lblAccountType);
        accountTypeValue = view.findViewById(R.id.tvAccountTypeVal);

        mobileLabel = view.findViewById(R.id.lblMobileNumber);
        mobileValue = view.findViewById(R.id.tvMobileNumberVal);


        // Own-bank rows: type, account number, name, nickname and account type. The account type
        // is the text of ownBankAccountTypeView, which the account lookup reply fills.
        if (isOwnBankPayee) {
            setConfirmFieldsVisibility(true, true, false, true, true, false, true, false);
            this.accountNumber = app.util.ErrorLogger.getText(ownBankAccountNumberInput);
            this.payeeName = app.util.ErrorLogger.getText(ownBankPayeeNameInput);
            this.nickName = app.util.ErrorLogger.getText(ownBankNickNameInput);
            this.accountType = ownBankAccountTypeView.getText().toString();

            accountNumberValue.setText(AppUtils.formatInGroupsOfFour(accountNumber));
            payeeNameValue.setText(payeeName);
            nickNameValue.setText(nickName);
            accountTypeValue.setText(accountType);
            payeeTypeValue.setText(payeeTypeDisplay);

            buildBeneficiaryModel(accountNumber, payeeName, nickName, accountType,
                    payeeTypeCode, payeeTypeDisplay, ifscCode, mmIdNumber, mobileNumber);

        } else if (isOtherBankPayee) {
            // Other-bank rows add the IFSC code. The account type is the spinner's selected text
            // with outer spaces trimmed, for example Savings.
            setConfirmFieldsVisibility(true, true, false, true, true, true, true, false);
            this.accountNumber = app.util.ErrorLogger.getText(otherAccountNumberInput);
            this.payeeName = app.util.ErrorLogger.getText(otherPayeeNameInput);
            this.nickName = app.util.ErrorLogger.getText(otherNickNameInput);
            this.accountType = accountTypeSpinner.getSelectedItem().toString().trim();
            this.ifscCode = app.util.ErrorLogger.getText(otherIfscInput);

            accountNumberValue.setText(AppUtils.formatInGroupsOfFour(accountNumber));
            payeeNameValue.setText(payeeName);
            nickNameValue.setText(nickName);
            accountTypeValue.setText(accountType);
            payeeTypeValue.setText(payeeTypeDisplay);
            ifscValue.setText(ifscCode);

            buildBeneficiaryModel(accountNumber, payeeName, nickName, accountType,
                    payeeTypeCode, payeeTypeDisplay, ifscCode, mmIdNumber, mobileNumber);

        } else if (isMmIdPayee) {
            // MMID rows show the MMID and mobile number in place of the account number, IFSC code
            // and account type.
            setConfirmFieldsVisibility(true, false, true, true, true, false, false, true);
            this.payeeName = app.util.ErrorLogger.getText(mmIdPayeeNameInput);
            this.nickName = app.util.ErrorLogger.getText(mmIdNickNameInput);
            this.mmIdNumber = app.util.ErrorLogger.getText(mmIdInput);
            this.mobileNumber = app.util.ErrorLogger.getText(mmIdMobileInput);

            nickNameValue.setText(nickName);
            payeeNameValue.setText(payeeName);
            payeeTypeValue.setText(payeeTypeDisplay);
            mmIdValue.setText(mmIdNumber);
            mobileValue.setText(mobileNumber);

            buildBeneficiaryModel(accountNumber, payeeName, nickName, accountType,
                    payeeTypeCode, payeeTypeDisplay, ifscCode, mmIdNumber, mobileNumber);

        }

        // Confirming closes the sheet before the PIN dialog opens, so the two are never on screen
        // together.
        btnConfirmPayee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                showPinDialog();
            }
        });
        // Closing only dismisses the sheet; the form inputs stay filled, so proceed can be pressed
        // again.
        ImageButton btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(view);
        // Not cancelable, so a back press or an outside touch does not close it; only the two
        // buttons do.
        mBottomSheetDialog.setCancelable(false);
        // Opens the sheet fully expanded instead of at its peek height. If the sheet container is
        // missing, or expanding it throws, the sheet is shown at its default state instead.
        try {
            FrameLayout bottomSheet = mBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } catch (Exception e) {
            // Expansion failures are ignored
        }
        mBottomSheetDialog.show();
    }

    /**
     * Hides or shows a confirmation field value pair depending on the flag values
     */

    public final void setConfirmFieldsVisibility(boolean pType, boolean aNum, boolean mmId, boolean pName, boolean pNkName, boolean ifsc, boolean acType, boolean mNum) {
        // The flags are paired with rows in this order: type, account number, MMID, name,
        // nickname, IFSC, account type, mobile. For example, the own-bank call (true, true, false,
        // true, true, false, true, false) shows type, account number, name, nickname and account
        // type.
        payeeTypeLabel.setVisibility(pType ? View.VISIBLE : View.GONE);
        payeeTypeValue.setVisibility(pType ? View.VISIBLE : View.GONE);
        accountNumberLabel.setVisibility(aNum ? View.VISIBLE : View.GONE);
        accountNumberValue.setVisibility(aNum ? View.VISIBLE : View.GONE);
        mmIdLabel.setVisibility(mmId ? View.VISIBLE : View.GONE);
        mmIdValue.setVisibility(mmId ? View.VISIBLE : View.GONE);
        payeeNameLabel.setVisibility(pName ? View.VISIBLE : View.GONE);
        payeeNameValue.setVisibility(pName ? View.VISIBLE : View.GONE);
        nickNameLabel.setVisibility(pNkName ? View.VISIBLE : View.GONE);
        nickNameValue.setVisibility(pNkName ? View.VISIBLE : View.GONE);
        ifscLabel.setVisibility(ifsc ? View.VISIBLE : View.GONE);
        ifscValue.setVisibility(ifsc ? View.VISIBLE : View.GONE);
        accountTypeLabel.setVisibility(acType ? View.VISIBLE : View.GONE);
        accountTypeValue.setVisibility(acType ? View.VISIBLE : View.GONE);
        mobileLabel.setVisibility(mNum ? View.VISIBLE : View.GONE);
        mobileValue.setVisibility(mNum ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the OTP bottom sheet shown after a good PIN check. It stores the sheet, OTP input,
     * countdown and resend views in fields, so that onResponse and onErrorResponse can close the
     * sheet, stop the timer and restart it after a resend.
     */
    public void showOtpDialog() {
        View otpView = getLayoutInflater().inflate(R.layout.dialog_otp_verification, null);
        otpDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
        final Button btnConfirmPayee = otpView.findViewById(R.id.btnConfirmPayee);
        otpInput = otpView.findViewById(R.id.etAddPayeeOtp);
        ImageView dialogClose = otpView.findViewById(R.id.btnClose);
        resendOtpView = otpView.findViewById(R.id.tvOtpResend);
        final TextView tvOtpEnterLabel = otpView.findViewById(R.id.tvOtp);

        otpCountDownView = otpView.findViewById(R.id.tvOtpCountDown);
        TextView otpMobile = (TextView) otpView.findViewById(R.id.tvOtpBsMobileNo);
        // The prompt names the destination number from the session value, with its middle digits
        // masked by AppUtils.maskMiddleDigits.
        otpMobile.setText(getResources().getString(R.string.enter_otp_sent_to_number,
                AppUtils.maskMiddleDigits(SessionManager.getInstance().getValue("FKDC"))));

        //Handle the resending of OTP

        resendCountDownTimer = new OtpCountDownTimer(this, 120000L, 1000L);
        // Starts the timer created just above with 120000 ms in total and a 1000 ms interval,
        // which is 120 one-second ticks, or two minutes.
        resendCountDownTimer.start();

        // ORs in the underline flag so the resend text keeps its existing paint flags and is
        // underlined as well.
        resendOtpView.setPaintFlags(resendOtpView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resendOtpView.setOnClickListener(new ResendOtpClickListener(this));
        otpInput.addTextChangedListener(new OtpTextWatcher(this, tvOtpEnterLabel));
        otpInput.setOnEditorActionListener(new OtpEditorListener(this));

        btnConfirmPayee.setOnClickListener(new OtpSubmitClickListener(this));
        dialogClose.setOnClickListener(new CancelOtpClickListener(this));

        otpDialog.setContentView(otpView);
        // Not cancelable; the sheet closes only through its close listener or the OTP replies
        // handled in onResponse and onErrorResponse.
        otpDialog.setCancelable(false);
        otpDialog.show();

    }

    /**
     * Converts the favourite flag to the Y or N string that every request in this class sends.
     */
    public final String getFavouriteFlag() {
        return isFavourite ? "Y" : "N";
    }

    /**
     * Sends the final add-beneficiary request once the OTP has passed, tagged UpdateBeneficiary so
     * onResponse can route its reply. Fields that do not apply to the kind are sent as the literal
     * string null. The MMID kind also sends null for the account number and IFSC code, and an
     * empty account type.
     */
    public final void addBeneficiary(String payeeType, String accountTypeValue) {
        if (this.isOwnBankPayee) {
            BeneficiaryRequest addBeneficiaryRequest = new BeneficiaryRequest(this.getActivity(), BaseRequest.SubAction.AddBeneficiary, BaseRequest.Action.AddBeneficiary);
            // The second argument is the session value stored under FKDC, the same one whose
            // masked form appears in the OTP prompt.
            JSONObject payload = addBeneficiaryRequest.buildAddBeneficiary(payeeName, SessionManager.getInstance().getValue("FKDC"), accountNumber,
                    "null", getFavouriteFlag(), nickName, beneficiaryRef, payeeType, accountTypeValue, "null", "null");
            this.sendRequest(this.getActivity(), payload, getString(R.string.str_adding_bene), getString(R.string.please_wait), "UpdateBeneficiary");
        } else if (this.isOtherBankPayee) {
            BeneficiaryRequest addBeneficiaryRequest = new BeneficiaryRequest(this.getActivity(), BaseRequest.SubAction.AddBeneficiary, BaseRequest.Action.AddBeneficiary);
            JSONObject payload = addBeneficiaryRequest.buildAddBeneficiary(payeeName, SessionManager.getInstance().getValue("FKDC"), accountNumber,
                    ifscCode, getFavouriteFlag(), nickName, beneficiaryRef, payeeType, accountType, "null", "null");
            this.sendRequest(this.getActivity(), payload, getString(R.string.str_adding_bene), getString(R.string.please_wait), "UpdateBeneficiary");
        } else if (this.isMmIdPayee) {
            BeneficiaryRequest addBeneficiaryRequest = new BeneficiaryRequest(this.getActivity(), BaseRequest.SubAction.AddBeneficiary, BaseRequest.Action.AddBeneficiary);
            JSONObject payload = addBeneficiaryRequest.buildAddBeneficiary(payeeName, SessionManager.getInstance().getValue("FKDC"), "null",
                    "null", getFavouriteFlag(), nickName, beneficiaryRef, payeeType, "", mmIdNumber, mobileNumber);
            this.sendRequest(this.getActivity(), payload, getString(R.string.str_adding_bene), getString(R.string.please_wait), "UpdateBeneficiary");
        }

    }

    /**
     * Builds the PIN dialog that follows the confirmation sheet. Tapping the PIN input opens a
     * PinPadDialog with this fragment as its completion listener. The dialog is not cancelable, so
     * it closes only through its own listeners.
     */
    void showPinDialog() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_pin_authentication, null);
        pinDialog = new Dialog(getContext(), R.style.dialog);
        Button btnConfirmPayee = dialogView.findViewById(R.id.btnConfirmPayee);
        this.pinInput = dialogView.findViewById(R.id.etAddPayeePin);
        pinInput.setOnClickListener(new PinPadDialog(getActivity(), pinInput, AddPayeeFragment.this));

        ImageView dialogClose = dialogView.findViewById(R.id.btnClose);
        TextView tvlabel = dialogView.findViewById(R.id.tvMTPIN);

        // Colours the PIN label as the PIN text changes. Its own watcher, built the same way for
        // the OTP label, does this on the OTP sheet.
        TextWatcher ss = new PayeeTextColorWatcher(this, tvlabel);
        pinInput.addTextChangedListener(ss);


        pinInput.setOnEditorActionListener(new PayeeEditorActionListener(this));
        btnConfirmPayee.setOnClickListener(new PayeeSubmitClickListener(this));
        dialogClose.setOnClickListener(new DismissDialogListener(this));

        pinDialog.setContentView(dialogView);
        pinDialog.setCancelable(false);
        pinDialog.show();
    }

    /**
     * Copies the confirmed values into a fresh AddBeneficiaryDataModel, replacing any earlier one.
     * The success screen later reads this snapshot, not the form inputs.
     */
    public final void buildBeneficiaryModel(String accountNumber, String payeeName, String nickName, String accountType,
                               String payeeTypeCode, String payeeTypeDisplay, String ifscCode, String mmId, String mobile) {
        this.beneficiaryModel = new AddBeneficiaryDataModel();
        this.beneficiaryModel.accountNumber = accountNumber;
        this.beneficiaryModel.payeeName = payeeName;
        this.beneficiaryModel.nickName = nickName;
        this.beneficiaryModel.accountType = accountType;
        this.beneficiaryModel.payeeTypeCode = payeeTypeCode;
        this.beneficiaryModel.payeeTypeDisplay = payeeTypeDisplay;
        this.beneficiaryModel.ifscCode = ifscCode;
        this.beneficiaryModel.mmId = mmId;
        this.beneficiaryModel.mobile = mobile;
    }

    /**
     * Sends the entered PIN for checking, tagged validateTPinService, with the payee details in
     * the form of the current kind. The argument order is PIN, name, type code, MMID, mobile,
     * account, IFSC, favourite, nickname, with the literal string null where a value does not
     * apply. The progress dialog has an empty title.
     */
    @SuppressWarnings("unchecked")
    public static void validateTpin(AddPayeeFragment fragment, String tpin) {
        JSONObject p;
        if (fragment.isOwnBankPayee) {
            BeneficiaryRequest tPinRequest = new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.ValidateTpinFIS, BaseRequest.Action.ValidateTpinFIS);
            p = tPinRequest.buildAddBeneficiaryConfirm(tpin, fragment.payeeName, fragment.payeeTypeCode, "null", "null",
                    fragment.accountNumber, "null", fragment.getFavouriteFlag(), fragment.nickName);
            fragment.sendRequest(fragment.getActivity(), p, "", fragment.getString(R.string.please_wait), "validateTPinService");
        } else if (fragment.isOtherBankPayee) {
            BeneficiaryRequest tPinRequest = new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.ValidateTpinFIS, BaseRequest.Action.ValidateTpinFIS);
            p = tPinRequest.buildAddBeneficiaryConfirm(tpin, fragment.payeeName, fragment.payeeTypeCode, "null", "null",
                    fragment.accountNumber, fragment.ifscCode, fragment.getFavouriteFlag(), fragment.nickName);
            fragment.sendRequest(fragment.getActivity(), p, "", fragment.getString(R.string.please_wait), "validateTPinService");
        } else if (fragment.isMmIdPayee) {
            BeneficiaryRequest tPinRequest = new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.ValidateTpinFIS, BaseRequest.Action.ValidateTpinFIS);
            p = tPinRequest.buildAddBeneficiaryConfirm(tpin, fragment.payeeName, fragment.payeeTypeCode, fragment.mmIdNumber, fragment.mobileNumber,
                    "null", "null", fragment.getFavouriteFlag(), fragment.nickName);
            fragment.sendRequest(fragment.getActivity(), p, "", fragment.getString(R.string.please_wait), "validateTPinService");
        }

    }

    /**
     * Sends the typed OTP for checking, tagged validateOTPService. Its reply decides in onResponse
     * whether addBeneficiary runs.
     */
    public static void validateOtp(AddPayeeFragment fragment, String otpText) {
        BeneficiaryRequest otpRequest = new BeneficiaryRequest(fragment.getActivity(), BaseRequest.SubAction.ValidateOTPFIS, BaseRequest.Action.ValidateOTPFIS);
        JSONObject opt = otpRequest.buildOtpRequest(otpText);
        fragment.sendRequest(fragment.getActivity(), opt, "", fragment.getString(R.string.please_wait), "validateOTPService");
    }

    /**
     * Shared network entry point. The tag argument is only the progress dialog's title and msg its
     * message, while service names the request that onResponse and onErrorResponse later route on.
     * A progress dialog that cannot be cancelled covers the screen until a reply arrives.
     */
    public final void sendRequest(Context context, JSONObject request, String tag, String msg, String service) {
        if (AppUtils.isNetworkConnected(context)) {
            Activity activity = getActivity();
            // The instanceof test is also false for a null activity, so a detached or finishing
            // fragment sends the request without a progress dialog.
            if ((activity instanceof Activity) && !activity.isFinishing()) {
                progressDialog = ProgressDialog.show(
                        activity, tag, msg, true);
                progressDialog.setCancelable(false);

            }

            addPayeeService = ApiClient.getInstance(context);
            // This fragment is passed as both the success and the error listener, so every reply
            // lands in onResponse or onErrorResponse.
            addPayeeService.sendRequest(service, Request.Method.POST, request, this, this, getActivity(), addBeneficiaryView);
        } else {
            // Offline, no request is sent. Any open progress dialog is removed and a no-network
            // snackbar is shown.
            dismissProgress();
            AppUtils.showSnackbar(addBeneficiaryView, getActivity(), getString(R.string.no_network));
        }
    }

    /**
     * Safe to call when no progress dialog was ever created; it dismisses only a dialog that is
     * both present and showing.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        // Only a failed OTP check (validateOTPService) stops the resend timer and closes the OTP
        // dialog. For any other request, the error only removes the progress dialog.
        if (ApiClient.getLastTag().equalsIgnoreCase("validateOTPService")) {
            if (resendCountDownTimer != null) {
                resendCountDownTimer.cancel();
            }
            if (otpDialog != null) {
                otpDialog.dismiss();
            }
        }
    }

    /**
     * Handles every reply in one place. It unwraps an optional data object, then branches on the
     * last request tag. In each branch status 00 means success; status 01 and any other status
     * read msg and report it. An exception in any branch is logged and ends handling, leaving open
     * dialogs as they are.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        JSONObject responseJO = (JSONObject) response;
        dismissProgress();
        try {
            if (responseJO.has("data"))
                responseJO = responseJO.getJSONObject("data");

            if (ApiClient.getLastTag().equalsIgnoreCase("validateTPinService")) {
                // A good PIN opens the OTP sheet. A failure clears the PIN input so the user can
                // re-enter it, and shows the server message.
                if (responseJO.has("status") && responseJO.getString("status").equals("00")) {
                    String otp = "";
                    if (responseJO.has("responseParameter")) {
                        JSONObject responseParameters = responseJO.getJSONObject("responseParameter");
                        otp = responseParameters.optString("otp");
                    }
                    showOtpDialog();
                } else if (responseJO.has("status") && responseJO.getString("status").equals("01")) {
                    pinInput.setText("");
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                } else {
                    pinInput.setText("");
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("validateOTPService")) {
                // A good OTP stops the resend timer and closes the sheet before the add request
                // goes out, so the timer cannot fire over the next step.
                if (responseJO.has("status") && responseJO.getString("status").equals("00")) {
                    if (resendCountDownTimer != null) {
                        resendCountDownTimer.cancel();
                    }
                    if (otpDialog != null) {
                        otpDialog.dismiss();
                    }
                    // accountTypeFromService (from the account lookup) is the own-bank account
                    // type; an other-bank payee sends the type picked in the spinner instead.
                    addBeneficiary(payeeTypeCode, accountTypeFromService);
                } else if (responseJO.has("status") && responseJO.getString("status").equals("01")) {
                    // Both failure paths show a dialog tagged InvalidOTP, whose retry in onRetry
                    // clears the OTP input and leaves the sheet open.
                    String msg = responseJO.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogListener, msg, Constants.ErroDialogTag.InvalidOTP, getString(R.string.btn_ok), "");
                } else {
                    String msg = responseJO.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(), errorDialogListener, msg, Constants.ErroDialogTag.InvalidOTP, getString(R.string.btn_ok), "");
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("UpdateBeneficiary")) {
                AppUtils.log("UpdateBeneficiary", responseJO.toString());
                // The success screen is built only when status is 00 and responseParameter is
                // present. A responseParameter without rrn or transactionTime throws, so the catch
                // below logs it and no navigation happens.
                if (responseJO.has("status") && responseJO.getString("status").equals("00")) {
                    String msg = responseJO.getString("msg");
                    if (responseJO.has("responseParameter")) {
                        String rrn, transactionTime;
                        JSONObject respPara = responseJO.getJSONObject("responseParameter");
                        rrn = respPara.getString("rrn");
                        transactionTime = respPara.getString("transactionTime");

                        // Stores the server time and message on the snapshot; buildSuccessFields
                        // uses the time for its DATE row.
                        beneficiaryModel.transactionTime = transactionTime;
                        beneficiaryModel.responseMessage = msg;

                        Bundle successDataBundle = new Bundle();
                        Constants.ResponseTypeTag resultType = Constants.ResponseTypeTag.SUCCESS;
                        Constants.SuccessViewType viewType = Constants.SuccessViewType.DETAILED;
                        boolean shareButtonVisibility = false;

                        List<SuccessModel.FieldEntry> detailedList = buildSuccessFields();
                        // The success screen receives a detailed SUCCESS model with the share
                        // button hidden, the reference number and the rows from
                        // buildSuccessFields, plus a request to hide its toolbar.
                        successDataBundle.putParcelable("keySuccessData",
                                new SuccessModel(resultType, viewType, shareButtonVisibility, msg, rrn, detailedList));
                        successDataBundle.putBoolean("hideToolbar", true);

                        if (getActivity() != null) {
                            app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), new SuccessFragment(), R.id.accountsContainer, successDataBundle);
                        }
                        // After navigating, it clears the own-bank and other-bank layouts and
                        // closes any remaining OTP state.
                        clearFields(ownBankLayout, otherBankLayout);
                        if (resendCountDownTimer != null) {
                            resendCountDownTimer.cancel();
                        }
                        if (otpDialog != null) {
                            otpDialog.dismiss();
                        }
                    }
                } else if (responseJO.has("status") && responseJO.getString("status").equals("01")) {
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg + "");

                } else {
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg + "");

                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("accountHolderName")) {
                // A good lookup fills and locks the payee name, unless the name is empty, in which
                // case the input stays editable. It also stores the account type used by the LOANS
                // check and shows it in the own-bank form.
                if (responseJO.has("status") && responseJO.getString("status").equals("00")) {
                    if (responseJO.has("responseParameter")) {
                        JSONObject repObj = responseJO.getJSONObject("responseParameter");
                        String payeeName = repObj.optString("customerName");
                        if (!payeeName.isEmpty()) {
                            ownBankPayeeNameInput.setText(payeeName);
                            ownBankPayeeNameInput.setEnabled(false);
                        }
                        accountTypeFromService = repObj.optString("accountType");
                        ownBankAccountTypeView.setText(accountTypeFromService);
                    }
                } else if (responseJO.has("status") && responseJO.getString("status").equals("01")) {
                    // Status 01 opens a dialog tagged AddPayeeError, whose retry clears the
                    // account and name. Any other failure only shows a snackbar.
                    String msg = responseJO.getString("msg");
                    AppUtils.showNoInternetDialog(getActivity(), errorDialogListener, msg, Constants.ErroDialogTag.AddPayeeError, getString(R.string.str_ok), "");
                } else {
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("ResendService")) {
                // On a good resend, the running timer is replaced by a fresh two-minute one and
                // the resend view is shown again. The new transaction time is stored on the
                // snapshot.
                resendCount += 1;

                if (responseJO.has("status") && responseJO.getString("status").equals("00")) {
                    if (responseJO.has("responseParameter")) {
                        String otp, transactionTime;
                        JSONObject respPara = responseJO.getJSONObject("responseParameter");
                        otp = respPara.getString("otp");
                        transactionTime = respPara.getString("transactionTime");

                        beneficiaryModel.transactionTime = transactionTime;
                        EditText otpInput = otpDialog.findViewById(R.id.etAddPayeeOtp);

                        resendCountDownTimer.cancel();

                        resendOtpView.setVisibility(View.VISIBLE);
                        resendCountDownTimer = new OtpCountDownTimer(AddPayeeFragment.this, 120000L, 1000L);
                        resendCountDownTimer.start();
                    }
                } else if (responseJO.has("status") && responseJO.getString("status").equals("01")) {
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);
                } else {
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg + "");
                }

            } else if (ApiClient.getLastTag().equalsIgnoreCase("validateIfscService")) {
                // A failed IFSC check empties the IFSC input, so the code has to be typed again
                // before the form can pass its not-empty rule.
                if (responseJO.has("status") && responseJO.getString("status").equals("00")) {
                    if (responseJO.has("responseParameter")) {
                        String bankAddress, branchCity, branchName, branchState, bankName, rrn;
                        JSONObject respPara = responseJO.getJSONObject("responseParameter");
                        bankAddress = respPara.getString("address");
                        branchCity = respPara.getString("city");
                        branchName = respPara.getString("branchName");
                        branchState = respPara.getString("state");
                        bankName = respPara.getString("BANK_NAME");
                        rrn = respPara.getString("rrn");

                    }
                } else if (responseJO.has("status") && responseJO.getString("status").equals("01")) {
                    otherIfscInput.setText("");
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);

                } else {
                    otherIfscInput.setText("");
                    String msg = responseJO.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg + "");

                }

            }

        } catch (Exception ex) {
            app.util.ErrorLogger.logException(ex, app.util.ErrorLogger.newMessage(""), "Riverton");
        }
    }

    //DIALOG CALLBACK
    @Override
    public void onPinCompleted(String pin) {

    }

    /**
     * Builds the ordered rows for the success screen from beneficiaryModel, not from the inputs.
     * The rows start with the payee type and end with the DATE row from transactionTime. Only
     * other-bank payees get an IFSC row. MMID payees get MMID and mobile rows in place of the
     * account rows. The account number is grouped in fours, as on the confirmation sheet.
     */
    public final List<SuccessModel.FieldEntry> buildSuccessFields() {
        ArrayList<SuccessModel.FieldEntry> rv = new ArrayList<>();
        if (isOwnBankPayee) {
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_TYPE, beneficiaryModel.payeeTypeDisplay));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, AppUtils.formatInGroupsOfFour(beneficiaryModel.accountNumber)));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_NAME, beneficiaryModel.payeeName));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_NICK_NAME, beneficiaryModel.nickName));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_TYPE, beneficiaryModel.accountType));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, beneficiaryModel.transactionTime));
        } else if (isOtherBankPayee) {
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_TYPE, beneficiaryModel.payeeTypeDisplay));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, AppUtils.formatInGroupsOfFour(beneficiaryModel.accountNumber)));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_NAME, beneficiaryModel.payeeName));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_NICK_NAME, beneficiaryModel.nickName));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.IFSC_CODE, beneficiaryModel.ifscCode));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_TYPE, beneficiaryModel.accountType));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, beneficiaryModel.transactionTime));
        } else if (isMmIdPayee) {
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_TYPE, beneficiaryModel.payeeTypeDisplay));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.MMID, beneficiaryModel.mmId));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_NAME, beneficiaryModel.payeeName));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.PAYEE_NICK_NAME, beneficiaryModel.nickName));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.MOBILE_NUMBER, beneficiaryModel.mobile));
            rv.add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE, beneficiaryModel.transactionTime));
        }
        return rv;
    }
}
