/*
 * Lets the customer type feedback and send it to the server. onCreateView wires a ValidationForm
 * with one not-empty rule on the text field. A Send tap validates the form, then sendFeedback
 * fills a LocationRequest2 and posts it through ApiClient, with this fragment as both listeners.
 * onResponse always shows the server's msg. Only on status 00 does it clear the field and post a
 * BackPressRunnable on the handler. onDestroyView removes that runnable if it is still pending and
 * nulls rootView, which the callbacks check before touching views.
 */
package app.atm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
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
import app.util.validation.rules.NotEmptyValidator;

import app.util.ErrorLogger;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback form: the text must not be empty; it is sent as Submitfeedback (mobileNo, actionTaken
 * "NA", feedback, language), and after the server accepts it the screen shows the reply and goes
 * back through BackPressRunnable.
 */
public class FeedbackFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String TAG = FeedbackFragment.class.getName();
    /** How long the server's reply stays visible before the screen goes back. */
    public static final long BACK_DELAY_MS = 2000;

    public View rootView;
    public View feedbackView;
    public ImageButton helpButton;
    public Button sendButton;
    public TextInputEditText feedbackInput;
    public ValidationForm validator;
    public ProgressDialog progressDialog = null;
    /**
     * The no-argument Handler posts to the looper of the thread that builds the fragment.
     */
    public final Handler handler = new Handler();
    /**
     * Kept only so onDestroyView can remove it; null until a submission succeeds.
     */
    public BackPressRunnable backPress;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) Objects.requireNonNull(getActivity());
        activity.setSupportActionBar(toolbar);
        Objects.requireNonNull(activity.getSupportActionBar()).setTitle(R.string.str_feedback);
        Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        feedbackView = rootView.findViewById(R.id.feedBackLayout);
        helpButton = rootView.findViewById(R.id.ib_help);
        sendButton = rootView.findViewById(R.id.btnSendFeed);
        feedbackInput = rootView.findViewById(R.id.etFeedback);

        // The rule runs in onClick before anything is sent, so empty feedback never reaches the
        // server.
        validator = new ValidationForm(activity);
        FieldValidator feedbackField = new FieldValidator(feedbackInput);
        feedbackField.rules.add(new NotEmptyValidator(activity, getString(R.string.str_feedback_empty)));
        validator.fields.add(feedbackField);

        helpButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSendFeed) {
            if (validator.validate()) {
                // The text is trimmed before it is sent.
                sendFeedback(Objects.requireNonNull(feedbackInput.getText()).toString().trim());
            }
        } else if (id == R.id.ib_help) {
            AppUtils.showTooltip(Objects.requireNonNull(getActivity()), getString(R.string.feedback_help_text), helpButton);
        }
    }

    public final void sendFeedback(String feedback) {
        Activity activity = getActivity();
        // Offline, only a snackbar is shown: no request and no progress dialog.
        if (!AppUtils.isNetworkConnected(activity)) {
            AppUtils.showSnackbar(feedbackView, activity, getString(R.string.no_network));
            return;
        }
        LocationRequest2 request = new LocationRequest2(activity, BaseRequest.SubAction.Submitfeedback,
                BaseRequest.Action.Submitfeedback);
        // The new inputParam is attached to request.response, which is the body actually posted.
        request.inputParam = new JSONObject();
        try {
            request.inputParam.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.inputParam.put("actionTaken", "NA");
            request.inputParam.put("feedback", feedback);
            request.inputParam.put("language", "en_US");
            request.response.put("entityId", "KOL");
            request.response.put("inputParam", request.inputParam);
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with the fields already set.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
        // The dialog is shown only while the activity is not finishing.
        if (!activity.isFinishing()) {
            progressDialog = ProgressDialog.show(activity, "", getString(R.string.please_wait), true);
            progressDialog.setCancelable(false);
        }
        // The tag is the one onResponse later checks with ApiClient.isLastTag.
        ApiClient.getInstance(activity).sendRequest("Submitfeedback", Request.Method.POST, request.response,
                this, this, activity, feedbackView);
    }

    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgress();
        if (rootView != null) {
            // A network failure gets a generic message, because no server msg exists.
            AppUtils.showSnackbar(feedbackView, getActivity(), getString(R.string.str_something_went_wrong));
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        dismissProgress();
        // A reply is dropped after the view is gone or when ApiClient.isLastTag rejects the tag.
        if (rootView == null || !ApiClient.isLastTag("Submitfeedback")) {
            return;
        }
        try {
            JSONObject reply = response.has("data") ? response.getJSONObject("data") : response;
            // The msg is shown whatever the status, so a rejection explains itself.
            AppUtils.showSnackbar(feedbackView, getActivity(), reply.optString("msg"));
            if (reply.has("status") && reply.getString("status").equals("00")) {
                // Text and error are cleared first, so the field stays empty and error-free during
                // the pause before going back.
                feedbackInput.setText("");
                feedbackInput.setError(null);
                backPress = new BackPressRunnable(this);
                // With BACK_DELAY_MS at 2000, the screen goes back two seconds after the reply,
                // unless onDestroyView removes the runnable first.
                handler.postDelayed(backPress, BACK_DELAY_MS);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen earlier cancels the pending back step, which needs the host.
        if (backPress != null) {
            handler.removeCallbacks(backPress);
        }
        dismissProgress();
        // Callbacks that arrive after this see null and return early.
        rootView = null;
    }
}
