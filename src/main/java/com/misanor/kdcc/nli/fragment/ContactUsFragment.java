/*
 * Shows a contact screen whose phone numbers, email addresses, website and social links come from
 * a server call rather than from the layout. onCreateView binds the views, registers this fragment
 * as their click listener and starts requestContactInfo, or opens a retry dialog when offline. The
 * reply reaches onResponse, which fills string fields and text views; setupContactLinks then turns
 * the joined phone strings into tappable dial links, and onClick later reads the URL and email
 * fields to open the matching app. Those fields stay null until a successful reply arrives, so the
 * click paths that use them check for null first.
 */
package com.misanor.kdcc.nli.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;

import app.atm.AtmDetailFragment;
import app.util.ErrorLogger;
import app.util.FragmentNavigator;
import app.network.ApiClient;
import app.request.LocationRequest2;
import com.android.volley.Response;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener and its own Volley success and error listener, so one
 * instance receives both the view events and the contact-info reply.
 */
public class ContactUsFragment extends Fragment implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String TAG = ContactUsFragment.class.getName();
    /**
     * The three phone and email accumulators start empty, not null, because onResponse appends to
     * them with commas; the URL and email fields stay null until a reply sets them.
     */
    public String nonTollFreeNumbers = "", tollFreeNumbers = "", emailAddresses = "", twitterUrl, facebookUrl, email, email1, websiteUrl, instagramUrl;
    public ProgressDialog progressDialog;
    public ApiClient requestHelper;
    public LinearLayout placeHolderLayout, email1Layout;
    public TextView emailText, email1Text, webLinkText, nonTollFreeText, tollFreeText, addressText;
    public ImageView facebookIcon, twitterIcon, instagramIcon;
    /**
     * Chooses which activity container the address link replaces when tapped.
     */
    public boolean fromRegistration;
    public View rootView;
    public ImageButton helpButton;
    public Resources resources;

    public ContactUsFragment() {}

    /**
     * Android recreates fragments through the no-argument constructor, so after such a recreation
     * fromRegistration falls back to false.
     */
    @SuppressLint("ValidFragment")
    public ContactUsFragment(boolean fromRegistration){
        this.fromRegistration = fromRegistration;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arg = getArguments();
            String mParam1 = arg.getString("flowIdentifier");
            String mParam2 = arg.getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // The fragment installs its own toolbar as the activity's action bar; the casts require
        // the host to be an AppCompatActivity, and requireNonNull fails fast if the fragment is
        // detached.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(R.string.str_nav_contact_us);
        resources = getResources();
        helpButton = (ImageButton) rootView.findViewById(R.id.ib_help);

        facebookIcon = (ImageView) rootView.findViewById(R.id.ivFacebook);
        twitterIcon = (ImageView) rootView.findViewById(R.id.ivTwitter);
        instagramIcon = (ImageView) rootView.findViewById(R.id.iv_instagram);
        placeHolderLayout = (LinearLayout) rootView.findViewById(R.id.llPlaceHolder);
        emailText = (TextView) rootView.findViewById(R.id.tvEmail);
        email1Text = (TextView)  rootView.findViewById(R.id.tvEmail1);
        email1Layout = (LinearLayout) rootView.findViewById(R.id.llemail1);
        // The second email row stays hidden until onResponse receives a second email entry.
        email1Layout.setVisibility(View.GONE);
        webLinkText = (TextView)rootView.findViewById(R.id.tvWeblink);
        TextView nonTollFreetext2 = (TextView) rootView.findViewById(R.id.tvNonTollNum2);
        nonTollFreeText = (TextView) rootView.findViewById(R.id.tvNonTollNum);
        tollFreeText = (TextView)rootView.findViewById(R.id.tvTollNum);
        addressText = (TextView)rootView.findViewById(R.id.tvContactAddress);

        facebookIcon.setOnClickListener(this);
        twitterIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        emailText.setOnClickListener(this);
        email1Text.setOnClickListener(this);
        webLinkText.setOnClickListener(this);
        // nonTollFreeText and addressText have no case in onClick, so their taps act only through
        // the clickable spans set on their text.
        nonTollFreeText.setOnClickListener(this);
        addressText.setOnClickListener(this);

        if (AppUtils.isNetworkConnected(getActivity())) {
            requestContactInfo();
        } else {
            String messageNetworkError = getResources().getString(R.string.no_network);
            // When offline the request waits for this dialog: Retry checks connectivity again and
            // sends only if connected, otherwise it shows a snackbar; Cancel leaves the screen
            // through the activity's back handling.
            AppUtils.showNoInternetDialog(getActivity(), new DialogCallback() {
                @Override
                public void onRetry(Constants.ErroDialogTag identifier) {

                    if (AppUtils.isNetworkConnected(getActivity())) {
                        requestContactInfo();
                    } else {
                        AppUtils.showSnackbar(rootView, getActivity(), getResources().getString(R.string.no_network));
                    }
                }

                @Override
                public void onCancel(Constants.ErroDialogTag identifier) {
                    getActivity().onBackPressed();
                }
            }, messageNetworkError, Constants.ErroDialogTag.NetworkError, getString(R.string.str_retry), getString(R.string.str_cancel));
        }

        String contact_add = getResources().getString(R.string.contact_address);
        SpannableStringBuilder contack_add = new SpannableStringBuilder(contact_add);

        // The whole address string becomes one clickable span; tapping it replaces the current
        // screen with AtmDetailFragment and passes fromContactUs=true in its bundle.
        contack_add.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromContactUs", true);
                // Registration and login flows host this fragment in different containers, so the
                // flag picks the container that replaceFragment swaps.
                if (fromRegistration) {
                    FragmentNavigator.replaceFragment(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), new AtmDetailFragment(), R.id.registrationContainer, bundle);
                } else {
                    FragmentNavigator.replaceFragment(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), new AtmDetailFragment(), R.id.loginContainer, bundle);

                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops both the default link colour and the
                // underline, so the address is drawn like plain text.
                ds.setUnderlineText(false);
            }
        }, 0, contact_add.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        addressText.setText(contack_add);
        // LinkMovementMethod is what lets a TextView pass taps to its ClickableSpans; without it
        // the span's onClick never fires.
        addressText.setMovementMethod(LinkMovementMethod.getInstance());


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

    /**
     * Builds and sends the contact-info request. The body is the request object's response JSON,
     * which after the try block holds inputParam (mobileNo and language) and entityId; the reply
     * comes back to onResponse or onErrorResponse on this fragment.
     */
    public final void requestContactInfo() {
        // mobileNo stays "na" unless the KLMO preference is true, in which case the stored FKDC
        // session value is sent.
        String mobileNo = "na";
        if (SessionManager.getInstance().preferences.getBoolean("KLMO", false)) {
            mobileNo = SessionManager.getInstance().getValue("FKDC");
        }
        final Activity activity = getActivity();
        // The tag matters on the reply side too: onResponse parses the contact list only when
        // ApiClient.getLastTag() equals this text.
        String requestTag = "GetContactInfo";

        LocationRequest2 contactInfoRequest = new LocationRequest2(getActivity(), BaseRequest.SubAction.GetContactInfo, BaseRequest.Action.GetContactInfo);

        JSONObject req_params = new JSONObject();
        // inputParam refers to the same JSONObject as req_params, so the puts below also fill
        // contactInfoRequest.inputParam.
        contactInfoRequest.inputParam = req_params;
        try {
            req_params.put("mobileNo", mobileNo);
            req_params.put("language", "en_US");

            contactInfoRequest.response.put("inputParam", contactInfoRequest.inputParam);
            contactInfoRequest.response.put("entityId", "KOL");

        } catch (JSONException e) {
            // A JSONException is only logged; the request still goes out with whatever keys were
            // added before the failure.
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        }

        JSONObject params = contactInfoRequest.response;
        String messageWait = getString(R.string.please_wait);
        if (AppUtils.isNetworkConnected(activity)) {

            Context context = getContext();

            // The progress dialog needs an Activity that is not finishing; otherwise no dialog is
            // created and progressDialog keeps its previous value, which dismissProgressDialog
            // tolerates.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", messageWait, true);
                // Not cancelable, so it stays up until a success or error callback dismisses it.
                progressDialog.setCancelable(false);
            }

            requestHelper = ApiClient.getInstance(activity);
            requestHelper.sendRequest(requestTag, 1, params, this, this, getActivity(), rootView);

        } else {
            // Connectivity is checked again because it may have dropped since onCreateView; no
            // dialog was opened on this path, so the dismiss only clears one left from an earlier
            // call.
            dismissProgressDialog();
            String messageNetworkerror = getString(R.string.no_network);
            AppUtils.showSnackbar(rootView, getActivity(), messageNetworkerror);
        }
    }

    /**
     * Does nothing when no dialog was created or it is already closed, so both reply callbacks can
     * call it unconditionally.
     */
    public final void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A failed request only closes the dialog and logs the message; the screen keeps whatever it
     * already shows and the user gets no prompt.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgressDialog();
        AppUtils.log("KDCC", error.getMessage());
    }

    /**
     * Parses the contact-info reply into fields and views. The payload may be wrapped in a data
     * object; a status of "00" leads to the contact list, and any other status shows the reply's
     * msg in a snackbar. Entries are sorted by contactType into email, phone, social URL and
     * website slots; phone numbers are collected as comma-joined strings and rendered only after
     * the loop.
     */
    @Override
    public void onResponse(JSONObject response) {
        JSONObject responseObj = response;
        dismissProgressDialog();
        try {
            if (responseObj.has("data")) {
                responseObj = responseObj.getJSONObject("data");
            }
            if (responseObj.has("status") && responseObj.getString("status").equals("00")) {
                // Checking the last tag skips replies for other requests that reach this listener;
                // a "00" reply without responseParameter is only logged.
                if (ApiClient.getLastTag().toString().equalsIgnoreCase("GetContactInfo") && responseObj.has("responseParameter")) {
                    JSONObject respParameter = responseObj.getJSONObject("responseParameter");

                    if (respParameter.has("contactInfoList")) {
                        JSONArray contactListArray = respParameter.getJSONArray("contactInfoList");
                        // An empty list changes nothing: the accumulators keep their earlier
                        // values and the placeholder layout stays hidden.
                        if (contactListArray.length() > 0) {
                            // Resetting here means a new non-empty reply replaces the previous
                            // addresses and numbers instead of extending them.
                            nonTollFreeNumbers = "";
                            tollFreeNumbers = "";
                            emailAddresses = "";
                            for (int i = 0; i < contactListArray.length(); i++) {
                                JSONObject contactListObj = contactListArray.getJSONObject(i);

                                // getString throws JSONException when a key is missing, which
                                // stops the loop at that entry; the catch below only logs, so
                                // earlier entries have already updated the views but the phone
                                // rendering after the loop is skipped.
                                String contactType = contactListObj.getString("contactType");
                                String contactInfo = contactListObj.getString("contactInfo");
                                String contactname = contactListObj.getString("contactName");
                                // org.json returns the text "null" for a JSON null value, so this
                                // rejects both null and empty types.
                                if (!contactType.equals("null") && !TextUtils.isEmpty(contactType)) {
                                    if (contactType.equalsIgnoreCase("email")) {
                                        if (emailAddresses.length() == 0) {
                                            emailAddresses += contactInfo.toLowerCase();
                                        } else {
                                            emailAddresses += "," + contactInfo.toLowerCase();
                                        }
                                        // The joined string is split again after each email to
                                        // learn its position: after the first email the split
                                        // gives one element and fills emailText, after the second
                                        // it gives two and fills and reveals the second row, and
                                        // from the third on neither case matches, so nothing more
                                        // is displayed.
                                        String[] emails = emailAddresses.split(",");
                                        if (emails.length == 1) {
                                            emailText.setText(emails[0]);
                                            email = emailText.getText().toString();

                                        } else if (emails.length == 2) {
                                            email1Text.setText(emails[1]);
                                            email1Layout.setVisibility(View.VISIBLE);
                                            email1 = email1Text.getText().toString();
                                        }
                                    } else if (contactType.contains("nonTollFree")) {
                                        // Numbers of one type are joined with commas, e.g. entries
                                        // 111 then 222 give "111,222", which setupContactLinks
                                        // later splits into two dial links.
                                        if (nonTollFreeNumbers != null && nonTollFreeNumbers.length() == 0) {
                                            nonTollFreeNumbers += contactInfo;
                                        } else {
                                            nonTollFreeNumbers += "," + contactInfo;
                                        }
                                    } else if (contactType.contains("tollFree")) {
                                        if (tollFreeNumbers != null && tollFreeNumbers.length() == 0) {
                                            tollFreeNumbers += contactInfo;
                                        } else {
                                            tollFreeNumbers += "," + contactInfo;
                                        }
                                    } else if (contactType.equals("URL")) {
                                        // URL entries are told apart by markers in contactName:
                                        // the first marker fills instagramUrl, the fourth
                                        // facebookUrl, the second and third are matched but stored
                                        // nowhere, and any other name falls through to twitterUrl.
                                        if (contactname != null && contactname.contains("UnionBankInsta")) {
                                            instagramUrl = contactInfo;
                                        } else if (contactname != null && contactname.contains("UnionBankofIndiaUtube")) {

                                        } else if (contactname != null && contactname.contains("UnionBankofIndiaLinkedin")) {

                                        } else if (contactname != null && contactname.contains("UnionBankFb")) {
                                            facebookUrl = contactInfo;
                                        } else {
                                            twitterUrl = contactInfo;
                                        }
                                    } else if (contactType.equals("website")) {
                                        websiteUrl = contactInfo;
                                        webLinkText.setText(AppUtils.removeSubstring(contactInfo,"https://"));
                                    }
                                }
                            }
                            // Both phone strings are rendered only after every entry is read, so
                            // each view gets the complete joined list.
                            placeHolderLayout.setVisibility(View.VISIBLE);
                            setupContactLinks(nonTollFreeNumbers, nonTollFreeText);
                            setupContactLinks(tollFreeNumbers, tollFreeText);
                        }
                    }
                }
                // Any "00" reply is logged in full, whether or not it carried a contact list.
                AppUtils.log("KDCC", responseObj.toString());
            } else {

                // getString throws when msg is absent; that exception is caught below and only
                // logged, so no snackbar appears.
                String message = responseObj.getString("msg");
                AppUtils.showSnackbar(rootView, getContext(), message);            }

        } catch (JSONException e) {
            ErrorLogger.logError(e, ErrorLogger.newMessage(""), "KDCC");
        } catch (Exception e) {
            // The broad catch logs any other runtime exception raised while updating the views, so
            // one bad entry does not crash the screen.
            ErrorLogger.logException(e, ErrorLogger.newMessage(""), "KDCC");
        }
    }

    /**
     * Renders a phone string into a TextView as tappable dial links. A string containing a comma
     * is split and each part becomes its own span on a new line; any other string becomes a single
     * span that replaces the view's text. Taps use ACTION_DIAL, which opens the dialer with the
     * number filled in without placing the call.
     */
    public void setupContactLinks(final String numbers, TextView nonTollTelText) {

        if (numbers != null && numbers.length() > 0 && numbers.contains(",")) {
            final String data[] = numbers.split(",");
            if (data.length > 0) {
                // Each part is appended below any text the view already holds, e.g. "111,222" on
                // an empty view yields "111", a newline, then "222", and each line dials only its
                // own number.
                for (final String number : data) {

                    SpannableStringBuilder spannableString = new SpannableStringBuilder(number);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + number));
                            startActivity(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String existingText = nonTollTelText.getText().toString();
                    if (existingText != null && existingText.length() > 0) {
                        nonTollTelText.append("\n");
                        nonTollTelText.append(spannableString);
                    } else {
                        nonTollTelText.append(spannableString);
                    }
                    nonTollTelText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        } else {
            // An empty string lands here and yields a zero-length span, so the view ends up blank;
            // if the string equals the str_no_toll_free_number text, a tap shows a not-available
            // snackbar instead of dialling.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(numbers);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (numbers != null) {
                        if (numbers.equalsIgnoreCase(getString(R.string.str_no_toll_free_number))) {
                            AppUtils.showSnackbar(textView, getActivity(), getString(R.string.str_number_not_available));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + numbers));
                            startActivity(intent);
                        }
                    } else {
                        AppUtils.showSnackbar(textView, getActivity(), getString(R.string.str_number_not_available));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, 0, numbers.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nonTollTelText.setText(spannableString);
            nonTollTelText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Dispatches taps by view id. Each link or email branch acts only when onResponse has filled
     * its field; only the Facebook icon tells the user when its link is missing, and the others do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFacebook:
                if (facebookUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    startActivity(intent);
                } else {
                    AppUtils.showSnackbar(rootView, getActivity(), "Link not available");
                }
                break;
            case R.id.ivTwitter:
                if (twitterUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                    startActivity(intent);
                }
                break;
            case R.id.iv_instagram:
                if (instagramUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
                    startActivity(intent);
                }
                break;
            case R.id.tvEmail:
                if (email != null) {
                    // ACTION_SENDTO with a mailto URI limits the choice to email apps and prefills
                    // the recipient.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                    startActivity(intent);
                }
                break;
            case R.id.tvEmail1:
                if (email1 != null) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email1, null));
                    startActivity(intent);
                }
                break;
            case R.id.tvWeblink:
                if (websiteUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                    startActivity(intent);
                }
                break;
            case R.id.ib_help:
                // The tooltip is anchored to the help button itself; resources was captured in
                // onCreateView.
                AppUtils.showTooltip(Objects.requireNonNull(getActivity()),resources.getString(R.string.contact_us_help_text),helpButton);
                break;
        }
    }


    /**
     * A URLSpan built with a null URL that keeps the standard link styling except the underline.
     */
    public class URLSpanNoUnderline extends URLSpan {
        protected URLSpanNoUnderline() {
            super((String) null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super sets the link colour and underline first, so clearing the underline afterwards
            // keeps the colour without the line.
            ds.setUnderlineText(false);
        }
    }


}
