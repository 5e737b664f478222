/*
 * Collects a friend's name, email and mobile number and sends them to the server as an
 * AddReferFriend request. onCreateView finds the inputs and registers them in a ValidationForm,
 * then wires the send and help buttons to onClick. On send, onClick runs the validator, copies the
 * field texts, builds the request, shows a non-cancellable progress dialog and sends it through
 * ApiClient with this fragment as both listeners. onResponse and onErrorResponse close that dialog
 * and act only when ApiClient.lastRequest carries the AddReferFriend tag. On status "00" the form
 * is cleared and the screen is left; on "01" a toast is shown; any other status gets a snackbar.
 */
package app.atm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;

import app.network.ApiClient;
import app.request.LocationRequest2;
import app.util.AppUtils;
import app.util.SessionManager;
import app.util.validation.FieldValidator;
import app.util.validation.ValidationForm;
import app.util.validation.rules.EmailValidator;
import app.util.validation.rules.LengthRule;
import app.util.validation.rules.NotEmptyValidator;
import app.util.ErrorLogger;
import com.android.volley.Response;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferFriendFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {


    public Toolbar toolbar;
    public Resources resources;
    public ImageButton help_Button;
    public Button btSendFeedBack;
    /**
     * These three hold the field texts copied at send time, after validation has passed.
     */
    public String frndName;
    public String frndMobile;
    public String frndEmail;
    public View rootView;
    public ConstraintLayout feedBackLayout;
    /**
     * Built in onCreateView with one FieldValidator each for the name, email and mobile fields.
     * onClick sends only when validate() returns true.
     */
    public ValidationForm validator;
    public Activity activity;


    /**
     * Assigned only in onClick, when the activity is not finishing. The response handlers close it
     * directly.
     */
    public ProgressDialog progressDialog = null;
    public ApiClient apiService;
    /**
     * Used as the anchor for most snackbars in this fragment. The fallback status branch in
     * onResponse uses rootView instead.
     */
    public View referFriendView;

    public TextInputEditText et_FrndName;
    public TextInputEditText et_FrndMobile;
    public TextInputEditText et_FrndEmail;

    /**
     * Walks the view tree depth-first and empties the text and error of every EditText under
     * group, including TextInputEditText fields nested inside wrapper layouts. For example,
     * feedBackLayout > input layout > edit text is reached through one recursive call per level.
     */
    public final void clearFields(final ViewGroup group) {
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            final View view = group.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).setText("");
                ((EditText) view).setError(null);
            }
            // Recursion only descends into groups that have children. An EditText is not a
            // ViewGroup, so each field is reset exactly once.
            if (view instanceof ViewGroup && (((ViewGroup) view).getChildCount() > 0)) {
                clearFields((ViewGroup) view);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two argument strings are read and their values discarded.
        Bundle h = getArguments();
        if (h != null) {
            h.getString("param1");
            h.getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_refer_a_friend, container, false);
        resources = getResources();
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        help_Button = (ImageButton) rootView.findViewById(R.id.ib_help);
        btSendFeedBack = (Button) rootView.findViewById(R.id.btnSendFeed);
        et_FrndMobile = (TextInputEditText) rootView
                .findViewById(R.id.etReferMobile);
        et_FrndName = (TextInputEditText) rootView
                .findViewById(R.id.etReferName);
        et_FrndEmail = (TextInputEditText) rootView
                .findViewById(R.id.etReferEmail);
        feedBackLayout = (ConstraintLayout) rootView.findViewById(R.id
                .feedBackLayout);
        referFriendView = rootView.findViewById(R.id.referFriendView);
        activity = getActivity();
        // Rules are added per field in this order: the empty check first, then the email rule or a
        // LengthRule of 10 for the mobile number, each with its own message.
        validator = new ValidationForm(getActivity());
        FieldValidator nameField = new FieldValidator(et_FrndName);
        nameField.rules.add(new NotEmptyValidator(activity, resources
                .getString(R.string.str_refer_invalid_name)));
        validator.fields.add(nameField);

        FieldValidator emailField = new FieldValidator(et_FrndEmail);
        emailField.rules.add(new NotEmptyValidator(activity, resources
                .getString(R.string.str_refer_friend_valid_email)));
        emailField.rules.add(new EmailValidator(activity));
        validator.fields.add(emailField);
        FieldValidator mobileField = new FieldValidator(et_FrndMobile);
        mobileField.rules.add(new NotEmptyValidator(activity, resources
                .getString(R.string.str_refer_friend_empty_mobile)));
        mobileField.rules.add(new LengthRule(activity, 10, resources.getString(R
                .string.str_refer_friend_valid_mobile)));
        validator.fields.add(mobileField);

        // setup toolbar
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity())
                        .getSupportActionBar())
                .setTitle(resources.getString(R.string.str_refer_friend));
        Objects.requireNonNull(((AppCompatActivity) getActivity())
                .getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        help_Button.setOnClickListener(this);
        btSendFeedBack.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        // The generic error snackbar appears only when the most recently sent request is
        // AddReferFriend.
        if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("AddReferFriend")) {
            AppUtils.showSnackbar(referFriendView, getActivity(), "Something went Wrong..!");
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject jsonresponseObject = response;
        progressDialog.dismiss();
        try {
            // Unwraps an optional "data" envelope so that replies with and without it are handled
            // alike.
            if (jsonresponseObject.has("data")) {
                jsonresponseObject = jsonresponseObject.getJSONObject("data");
            }
            if (ApiClient.lastRequest.getTag().toString().equalsIgnoreCase("AddReferFriend")) {
                AppUtils.log("AddReferFriend", jsonresponseObject.toString());
                // Success order: the server message is shown, the form is cleared so no entered
                // values remain, and then the activity's back handling leaves the screen.
                if (jsonresponseObject.has("status") && (jsonresponseObject.getString("status")
                        .equals("00"))) {
                    String message = jsonresponseObject.getString("msg");
                    AppUtils.showSnackbar(referFriendView, getActivity(), "" + message);
                    clearFields(feedBackLayout);
                    Objects.requireNonNull(getActivity()).onBackPressed();
                    if (jsonresponseObject.has("responseParameter")) {
                        JSONObject responseParameter = jsonresponseObject.getJSONObject
                                ("responseParameter");
                        // The value is read and discarded. A missing key throws and is logged by
                        // the catch below.
                        responseParameter.getString("transactionTime");
                    }

                } else if (jsonresponseObject.has("status") && (jsonresponseObject.getString
                        ("status").equals("01"))) {
                    String message = jsonresponseObject.getString("msg");
                    AppUtils.showToast(getActivity(), "" + message);
                } else {
                    // Every other status uses rootView as the snackbar anchor. A missing "msg"
                    // throws and is only logged.
                    String message = jsonresponseObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), "" + message);
                }
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSendFeed) {
            // The null check guards against a click before onCreateView has built the validator.
            if (null != validator && validator.validate()) {
                // getText() can return null, in which case requireNonNull throws instead of the
                // send continuing.
                this.frndName = Objects.requireNonNull(et_FrndName.getText()).toString();
                this.frndEmail = Objects.requireNonNull(et_FrndEmail.getText()).toString();
                this.frndMobile = Objects.requireNonNull(et_FrndMobile.getText()).toString();
                final FragmentActivity activity = getActivity();
                LocationRequest2 request = new LocationRequest2(getActivity(), BaseRequest.SubAction.AddReferFriend,
                        BaseRequest.Action.AddReferFriend);
                String moblieno = SessionManager.getInstance()
                        .getValue("FKDC");
                request.inputParam = new JSONObject();
                try {
                    request.inputParam.put("mobileNo", moblieno);
                    // actionTaken and feedback are always sent as the fixed text "NA". The
                    // friend's details come from the validated fields.
                    request.inputParam.put("actionTaken", "NA");
                    request.inputParam.put("feedback", "NA");
                    request.inputParam.put("friendName", frndName);
                    request.inputParam.put("friendEmail", frndEmail);
                    request.inputParam.put("friendMobileNo", frndMobile);
                    request.inputParam.put("language", "en_US");
                    // The final body is { entityId, inputParam: { mobileNo, actionTaken, feedback,
                    // friendName, friendEmail, friendMobileNo, language } }.
                    request.response.put("entityId", "KOL");
                    request.response.put("inputParam", request.inputParam);
                } catch (JSONException e) {
                    ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
                }
                JSONObject requestObject = request.response;
                String loadMsg = getString(R.string.please_wait);
                if (AppUtils.isNetworkConnected(activity)) {
                    Activity activity1 = getActivity();
                    // getActivity() already returns an Activity subtype, so this test is false
                    // only when the fragment is detached and the result is null.
                    if (activity1 instanceof Activity) {
                        if (!activity1.isFinishing()) {
                            progressDialog = ProgressDialog.show(activity1, "Please wait...", loadMsg, true);
                            progressDialog.setCancelable(Boolean.FALSE);
                        }
                    }
                    apiService = ApiClient.getInstance(activity);
                    // The tag "AddReferFriend" is what the response handlers compare against
                    // ApiClient.lastRequest.
                    apiService.sendRequest("AddReferFriend", 1, requestObject,
                            this, this, getActivity(), referFriendView);
                } else {
                    // A dialog from an earlier click may still exist, so it is closed before the
                    // no-network message is shown.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showSnackbar(referFriendView, getActivity(), getString(R.string.no_network));
                }
            }
        } else if (id == R.id.ib_help) {
            AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string
                    .refer_friend_help_text), help_Button);
        }
    }

}
