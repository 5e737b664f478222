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

import c.a.k.g;

import com.android.volley.VolleyError;
import com.misanor.kdcc.R;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.utils.Constants;

import app.atm.AtmDetailFragment;
import app.log.ErrorLogger;
import app.navigation.FragmentNavigator;
import app.network.ApiClient;
import app.request.LocationRequest2;
import app.response.NetworkRequest;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment implements View.OnClickListener, NetworkRequest.ResponseListener, NetworkRequest.ErrorListener {

    public static final String TAG = ContactUsFragment.class.getName();
    public String nonTollFreeNumbers = "", tollFreeNumbers = "", emailAddresses = "", twitterUrl, facebookUrl, email, email1, websiteUrl, instagramUrl;
    public ProgressDialog progressDialog;
    public ApiClient requestHelper;
    public LinearLayout placeHolderLayout, email1Layout;
    public TextView emailText, email1Text, webLinkText, nonTollFreeText, tollFreeText, addressText;
    public ImageView facebookIcon, twitterIcon, instagramIcon;
    public boolean fromRegistration;
    public View rootView;
    public ImageButton helpButton;
    public Resources resources;

    public ContactUsFragment() {}

    @SuppressLint("ValidFragment")
    public ContactUsFragment(boolean fromRegistration){
        this.fromRegistration = fromRegistration;
    }

    @Override
    public void R(Context context) {
        super.R(context);

    }

    @Override
    public void U(Bundle savedInstanceState) {
        super.U(savedInstanceState);
        // The arguments are read into locals that are never used, so the arguments have no effect
        // on this screen.
        if (this.h != null) {
            Bundle arg = this.h;
            String mParam1 = arg.getString("flowIdentifier");
            String mParam2 = arg.getString("param2");
        }
    }

    @Override
    public View X(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        (( g) Objects.requireNonNull(p())).D(toolbar);
        Objects.requireNonNull((( g) p()).A()).n(true);
        Objects.requireNonNull((( g) p()).A()).s(R.string.str_nav_contact_us);
        resources = E();
        helpButton = (ImageButton) rootView.findViewById(R.id.ib_help);

        facebookIcon = (ImageView) rootView.findViewById(R.id.ivFacebook);
        twitterIcon = (ImageView) rootView.findViewById(R.id.ivTwitter);
        instagramIcon = (ImageView) rootView.findViewById(R.id.iv_instagram);
        placeHolderLayout = (LinearLayout) rootView.findViewById(R.id.llPlaceHolder);
        emailText = (TextView) rootView.findViewById(R.id.tvEmail);
        email1Text = (TextView)  rootView.findViewById(R.id.tvEmail1);
        email1Layout = (LinearLayout) rootView.findViewById(R.id.llemail1);
        // The secondary email row starts hidden.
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
        // Taps on the number views go through their spans. These view clicks fall through the
        // switch in onClick with no case.
        nonTollFreeText.setOnClickListener(this);
        addressText.setOnClickListener(this);

        // With no network the request is not sent. Instead, a dialog offers a retry, which checks
        // connectivity again, or cancel, which leaves the screen through the activity's back
        // handling.
        if (AppUtils.isNetworkConnected(p())) {
            requestContactInfo();
        } else {
            String messageNetworkError = E().getString(R.string.no_network);
            AppUtils.showNoInternetDialog(p(), new DialogCallback() {
                @Override
                public void onPositiveAction(Constants.ErroDialogTag identifier) {

                    if (AppUtils.isNetworkConnected(p())) {
                        requestContactInfo();
                    } else {
                        AppUtils.showSnackbar(rootView, p(), E().getString(R.string.no_network));
                    }
                }

                @Override
                public void onNegativeAction(Constants.ErroDialogTag identifier) {
                    p().onBackPressed();
                }
            }, messageNetworkError, Constants.ErroDialogTag.NetworkError, H(R.string.str_retry), H(R.string.str_cancel));
        }

        String contact_add = E().getString(R.string.contact_address);
        SpannableStringBuilder contack_add = new SpannableStringBuilder(contact_add);

        // The span covers the whole address string. Tapping it opens the ATM detail screen in the
        // registration container or the login container, depending on the constructor flag.
        contack_add.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromContactUs", true);
                if (fromRegistration) {
                    FragmentNavigator.openFragment(Objects.requireNonNull(p()).u(), new AtmDetailFragment(), R.id.registrationContainer, bundle);
                } else {
                    FragmentNavigator.openFragment(Objects.requireNonNull(p()).u(), new AtmDetailFragment(), R.id.loginContainer, bundle);

                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, contact_add.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        addressText.setText(contack_add);
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick.
        addressText.setMovementMethod(LinkMovementMethod.getInstance());


        return rootView;
    }

    @Override
    public void a0() {
        super.a0();
    }

    @Override
    public void j0() {
        super.j0();
    }

    public final void requestContactInfo() {
        String mobileNo = "na";
        // The stored number is sent only when the "KLMO" flag is set. Otherwise the literal "na"
        // is sent.
        if (SessionManager.getInstance().preferences.getBoolean("KLMO", false)) {
            mobileNo = SessionManager.getInstance().getString("FKDC");
        }
        final Activity activity = p();
        String requestTag = "GetContactInfo";

        LocationRequest2 contactInfoRequest = new LocationRequest2(p(), BaseRequest.SubAction.GetContactInfo, BaseRequest.Action.GetContactInfo);

        JSONObject req_params = new JSONObject();
        contactInfoRequest.inputParam = req_params;
        try {
            req_params.put("mobileNo", mobileNo);
            req_params.put("language", "en_US");

            // requestBody must already be non-null when it comes from LocationRequest2. If a put
            // fails, the error is only logged and the request still goes out with whatever was
            // added.
            contactInfoRequest.response.put("inputParam", contactInfoRequest.inputParam);
            contactInfoRequest.response.put("entityId", "KOL");

        } catch (JSONException e) {
            ErrorLogger.logJsonException(e, ErrorLogger.builder(""), "KDCC");
        }

        JSONObject params = contactInfoRequest.response;
        String messageWait = H(R.string.please_wait);
        if (AppUtils.isNetworkConnected(activity)) {

            Context context = t();

            // The progress dialog needs a live Activity context. It is skipped when the fragment
            // is not attached to an activity that is still running, and dismissProgressDialog
            // tolerates that.
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                progressDialog = ProgressDialog.show(context, "", messageWait, true);
                progressDialog.setCancelable(false);
            }

            requestHelper = ApiClient.getInstance(activity);
            // This fragment handles both success and error callbacks. The tag passed here is what
            // onResponse compares against.
            requestHelper.sendRequest(requestTag, 1, params, this, this, p(), rootView);

        } else {
            dismissProgressDialog();
            String messageNetworkerror = H(R.string.no_network);
            AppUtils.showSnackbar(rootView, p(), messageNetworkerror);
        }
    }

    public final void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        dismissProgressDialog();
        AppUtils.log("KDCC", error.getMessage());
    }

    @Override
    public void onResponse(Object response) {

        // The listener receives a plain Object, and it is cast to JSONObject here. Any other type
        // throws ClassCastException, which ends in the generic catch below.
        JSONObject responseObj = (JSONObject) response;
        dismissProgressDialog();
        try {
            // The payload may come wrapped in a "data" object or unwrapped, and both shapes are
            // read the same way after this.
            if (responseObj.has("data")) {
                responseObj = responseObj.getJSONObject("data");
            }
            // Only status "00" is handled as success. Any other or missing status shows the
            // server's "msg" text, and a missing "msg" throws JSONException into the catch.
            if (responseObj.has("status") && responseObj.getString("status").equals("00")) {
                // The current tag is checked on the shared client, so a reply is only parsed as
                // contact info while the last sent request is "GetContactInfo".
                if (requestHelper.getCurrentRequestTag().toString().equalsIgnoreCase("GetContactInfo") && responseObj.has("responseParameter")) {
                    JSONObject respParameter = responseObj.getJSONObject("responseParameter");

                    if (respParameter.has("contactInfoList")) {
                        JSONArray contactListArray = respParameter.getJSONArray("contactInfoList");
                        // An empty list leaves the earlier numbers and the hidden placeholder
                        // untouched. The accumulators are reset only when at least one entry
                        // arrives.
                        if (contactListArray.length() > 0) {
                            nonTollFreeNumbers = "";
                            tollFreeNumbers = "";
                            emailAddresses = "";
                            for (int i = 0; i < contactListArray.length(); i++) {
                                JSONObject contactListObj = contactListArray.getJSONObject(i);

                                // Every entry must carry contactType, contactInfo and contactName.
                                // A missing key throws and stops the whole loop, so entries
                                // already processed keep their values but the placeholder and
                                // number links are not set up.
                                String contactType = contactListObj.getString("contactType");
                                String contactInfo = contactListObj.getString("contactInfo");
                                String contactname = contactListObj.getString("contactName");
                                // A JSON null read through getString comes back as the text
                                // "null", so that text is skipped along with empty types.
                                if (!contactType.equals("null") && !TextUtils.isEmpty(contactType)) {
                                    if (contactType.equalsIgnoreCase("email")) {
                                        if (emailAddresses.length() == 0) {
                                            // Addresses are lowercased and joined with commas,
                                            // then re-split on every pass. The first address fills
                                            // the primary field and the second fills the secondary
                                            // one. A third and later addresses are collected but
                                            // never shown.
                                            emailAddresses += contactInfo.toLowerCase();
                                        } else {
                                            emailAddresses += "," + contactInfo.toLowerCase();
                                        }
                                        String[] emails = emailAddresses.split(",");
                                        if (emails.length == 1) {
                                            emailText.setText(emails[0]);
                                            email = emailText.getText().toString();

                                        } else if (emails.length == 2) {
                                            email1Text.setText(emails[1]);
                                            email1 = email1Text.getText().toString();
                                        }
                                    } else if (contactType.contains("nonTollFree")) {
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
                                        // URL entries are told apart by substrings of contactName.
                                        // Anything that matches none of the named checks becomes
                                        // the Twitter link, so a later entry of that kind
                                        // overwrites an earlier one.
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
                                        // The displayed text drops the scheme, while the click
                                        // still opens the full websiteUrl.
                                        webLinkText.setText(AppUtils.removeSubstring(contactInfo,"https://"));
                                    }
                                }
                            }
                            placeHolderLayout.setVisibility(View.VISIBLE);
                            setupContactLinks(nonTollFreeNumbers, nonTollFreeText);
                            setupContactLinks(tollFreeNumbers, tollFreeText);
                        }
                    }
                }
                AppUtils.log("KDCC", responseObj.toString());
            } else {

                String message = responseObj.getString("msg");
                AppUtils.showSnackbar(rootView, t(), message);            }

        } catch (JSONException e) {
            ErrorLogger.logJsonException(e, ErrorLogger.builder(""), "KDCC");
        } catch (Exception e) {
            ErrorLogger.logException(e, ErrorLogger.builder(""), "KDCC");
        }
    }

    /**
     * Renders a comma-joined list of numbers into the given view, one tappable dial link per
     * number. A value without a comma becomes a single link that replaces the text. A comma-joined
     * value is appended to whatever the view already shows, so calling this twice on the same view
     * stacks the numbers.
     */
    public void setupContactLinks(final String numbers, TextView nonTollTelText) {

        // A null numbers value falls to the single-link branch. There the span end is taken from
        // numbers.length(), so null would throw before the click handler's own null check is ever
        // reached.
        if (numbers != null && numbers.length() > 0 && numbers.contains(",")) {
            // Empty pieces survive the split except at the end. "a,,b" yields an empty middle
            // entry, and that entry gets a zero-length span.
            final String data[] = numbers.split(",");
            if (data.length > 0) {
                for (final String number : data) {

                    SpannableStringBuilder spannableString = new SpannableStringBuilder(number);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + number));
                            F0(intent);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String existingText = nonTollTelText.getText().toString();
                    // Numbers after the first go on a new line. The first one is appended directly
                    // so the text does not start with a blank line.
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
            // The single-number path also covers the empty string. When no entry of the matching
            // type arrived, the view is set to an empty, unclickable text.
            SpannableStringBuilder spannableString = new SpannableStringBuilder(numbers);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    if (numbers != null) {
                        // A value equal to the "no toll free number" resource text shows a
                        // snackbar instead of opening the dialer.
                        if (numbers.equalsIgnoreCase(H(R.string.str_no_toll_free_number))) {
                            AppUtils.showSnackbar(textView, p(), H(R.string.str_number_not_available));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + numbers));
                            F0(intent);
                        }
                    } else {
                        AppUtils.showSnackbar(textView, p(), H(R.string.str_number_not_available));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivFacebook:
                if (facebookUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    F0(intent);
                } else {
                    AppUtils.showSnackbar(rootView, p(), "Link not available");
                }
                break;
            case R.id.ivTwitter:
                // Unlike Facebook, a missing Twitter, Instagram, email or website link gives no
                // feedback on tap.
                if (twitterUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                    F0(intent);
                }
                break;
            case R.id.iv_instagram:
                if (instagramUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl));
                    F0(intent);
                }
                break;
            case R.id.tvEmail:
                if (email != null) {
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps. Using
                    // fromParts avoids hand-building the URI.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                    F0(intent);
                }
                break;
            case R.id.tvEmail1:
                if (email1 != null) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email1, null));
                    F0(intent);
                }
                break;
            case R.id.tvWeblink:
                if (websiteUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                    F0(intent);
                }
                break;
            case R.id.ib_help:
                AppUtils.showTooltip(Objects.requireNonNull(p()),resources.getString(R.string.contact_us_help_text),helpButton);
                break;
        }
    }


    /**
     * A URL span that draws without an underline. It passes a null URL to its parent.
     */
    public class URLSpanNoUnderline extends URLSpan {
        protected URLSpanNoUnderline() {
            super((String) null);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }


}
