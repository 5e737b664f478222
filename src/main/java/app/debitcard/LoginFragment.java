/*
 * Runs the PIN and fingerprint login screen: each time the fragment starts it asks for banner
 * images, the banner response then asks for a biometric token, and a non-empty token sets up an
 * Android Keystore key and cipher and starts fingerprint scanning. Either a PIN entry through
 * loginWithPin or a successful scan calls callLoginService, and every request goes through
 * sendRequest, which stores the shared ApiClient in requestManager. onResponse and onErrorResponse
 * pick their branch by comparing requestManager.getLastTag() with the tag string given to
 * sendRequest. A successful login decrypts the returned session id, saves customer values in
 * SessionManager and then opens the dashboard or offers to set a TPIN.
 */
package app.debitcard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.misanor.kdcc.R;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.SettingsActivity;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.misanor.kdcc.registration.RegistrationActivity;
import com.misanor.kdcc.registration.loginotpview.LoginOtpView;
import com.misanor.kdcc.utils.AutoScrollViewPager;
import com.misanor.kdcc.utils.Constants;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import app.atm.LocateUsTabFragment;
import app.atm.MoreServicesFragment;
import app.dashboard.accounts.CardPageTransformer;
import app.login.callbacks.LoginCallbacks;
import app.login.pin.PinEntryController;
import app.network.ApiClient;
import app.network.DeviceInfoBuilder;
import app.ui.adapter.BannerPagerAdapter;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Volley Listener and ErrorListener itself, so one onResponse and one
 * onErrorResponse serve all three request types, and implements DialogCallback so the error
 * dialogs it opens report their buttons back to onRetry and onCancel.
 */
public class LoginFragment
        extends Fragment
        implements LoginCallbacks,View.OnClickListener, Listener, ErrorListener, DialogCallback, PinEntryController.PinCompletionCallback {
    /**
     * Sent as the "parent_activity" extra when the forgot-PIN link opens RegistrationActivity.
     */
    public static final String TAG = LoginFragment.class.getName();

    /**
     * Cached in onCreateView; onClick reads the What's New link, its title and the help text from
     * it.
     */
    public android.content.res.Resources resources;
    /**
     * Set to this fragment in onCreate and handed to every AppUtils dialog, so dialog buttons come
     * back to onRetry or onCancel here.
     */
    public DialogCallback listener;
    /**
     * Assigned only in sendRequest; both response callbacks read getLastTag() from it, and a
     * successful login also writes the decrypted session id into its sessionId field.
     */
    public ApiClient requestManager;
    /**
     * Shown by sendRequest only when the context is a non-finishing Activity, and dismissed first
     * thing in both response callbacks.
     */
    public ProgressDialog progressDialog;
    public ImageView ibHelp;
    /**
     * The entered PIN, read by loginWithPin and onRequestPermissionsResult to log in, by
     * onResponse to derive the session key for PIN logins, and by handleTpinStatus for the TPIN
     * request and SetTpinFragment.
     */
    public String loginPin;

    // Banner images
    public ArrayList<String> bannerUrls;
    /**
     * Auto-scrolling pager that onResponse fills from bannerUrls, with dotsIndicator bound to it
     * after each adapter change.
     */
    public AutoScrollViewPager bannerPager;
    public WormDotsIndicator dotsIndicator;

    // Fingerprint
    public ImageView fingerprintIcon;
    public TextView fingerprintMessage;
    /**
     * Rebuilt by initFingerprint each time a cipher is ready; every path that logs in with the
     * PIN, handles a login response or leaves the screen calls cancelAuthentication on it first.
     */
    public FingerprintCallback authCallback;
    public FingerprintManager fingerprintManager;
    public KeyguardManager keyguardManager;
    /**
     * Filled by generateFingerprintKey, which therefore has to run before initCipher loads and
     * reads it.
     */
    public KeyStore keyStore;
    public Cipher cipher;
    /**
     * Set true by cancelAuthentication and reset to false before each scan starts and before a PIN
     * login; while it is true, handleAuthResult ignores a success.
     */
    public boolean authCancelled = false;
    /**
     * Chooses the secret that onResponse feeds to deriveKey for the session id: true uses
     * Constants.alternateSessionId (the biometric token), false uses the encoded loginPin. Only a
     * successful scan sets it true.
     */
    public boolean fingerprintLogin = false;
    public TextView forgetPinText;

    // Widgets
    public LoginOtpView otpView;
    /**
     * Inflated layout, also the anchor for every snackbar shown by this fragment.
     */
    public View rootView;
    public LinearLayout whatsNewLayout;
    public LinearLayout moreServicesLayout;
    public LinearLayout contactUsLayout;
    public LinearLayout locateUsLayout;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On the first attach the views do not exist yet, so the null check skips clearing; on a
        // re-attach the old PIN is wiped.
        if (otpView != null){
            otpView.setText("");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets lambdas and the inner callback pass this fragment to dialogs as the DialogCallback.
        listener = this;

        if (getArguments() != null) {

            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Views and resources are looked up here, so onClick and the response handlers assume
        // onCreateView has already run.
        resources = getResources();

        // Checked by initFingerprint, since a key that requires user authentication can only be
        // made when the device has a secure lock screen.
        keyguardManager = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);

        otpView = rootView.findViewById(R.id.et_login_view);
        whatsNewLayout = rootView.findViewById(R.id.whats_new_layout);
        contactUsLayout = rootView.findViewById(R.id.contact_us_layout);
        locateUsLayout = rootView.findViewById(R.id.locate_us_layout);
        moreServicesLayout = rootView.findViewById(R.id.more_services_layout);
        forgetPinText = rootView.findViewById(R.id.tvForgetPin);
        dotsIndicator = rootView.findViewById(R.id.login_worm_dots_indicator);
        bannerPager = rootView.findViewById(R.id.login_view_pager);
        ibHelp = rootView.findViewById(R.id.ib_help);

        fingerprintIcon = rootView.findViewById(R.id.imgFingerPrint);
        fingerprintMessage = rootView.findViewById(R.id.txtFingerPrintMsg);

        // Cleared on every view creation, as also happens in onAttach, onStart, onResume and after
        // each login response, so an entered PIN never survives a screen change.
        otpView.setText(""); //clear previous input
        AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        // The controller receives this fragment as its PinCompletionCallback, so completed PIN
        // entry is reported back here.
        otpView.setOnClickListener(new PinEntryController(getActivity(), otpView, this));
        // The field is made focusable and focused so it is the active input, while the soft
        // keyboard is kept from opening on focus.
        otpView.setFocusable(true);
        otpView.setFocusableInTouchMode(true);
        otpView.requestFocusFromTouch();
        otpView.requestFocus();
        otpView.setShowSoftInputOnFocus(false);
        AppUtils.focusWithTouch(otpView);

        // All six views route to onClick, which tells them apart by view id.
        whatsNewLayout.setOnClickListener(this);
        moreServicesLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        locateUsLayout.setOnClickListener(this);
        forgetPinText.setOnClickListener(this);
        ibHelp.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Wipes the PIN whenever the screen comes back to the foreground.
        if (otpView != null){
            otpView.setText("");
        }
    }


    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (tag.equals(Constants.ErroDialogTag.MPIN_Expired)){
            Intent settingsActivityIntent = new Intent(getActivity(), SettingsActivity.class);
            settingsActivityIntent.putExtra("MPIN_EXPIRED", true);
            startActivity(settingsActivityIntent);
        }else if (tag.equals(Constants.ErroDialogTag.MTPIN_Expired)){
            Intent settingsActivityIntent = new Intent(getActivity(), SettingsActivity.class);
            settingsActivityIntent.putExtra("TPIN_EXPIRED", true);
            startActivity(settingsActivityIntent);
        }else if (tag.equals(Constants.ErroDialogTag.Login)){

        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        AppUtils.log("KDCC", error.getMessage());
        if (requestManager.getLastTag().equalsIgnoreCase("GenerateBiometricTokenService")) {
            fingerprintIcon.setVisibility(View.GONE);
            fingerprintMessage.setVisibility(View.GONE);
        } else {
            AppUtils.showNoInternetDialog(getContext(),
                    listener,
                    getString(R.string.unable_to_process),
                    Constants.ErroDialogTag.Login,
                    getString(R.string.str_ok),
                    "");
        }
    }

    /**
     * Wraps a Gson-serialized BaseRequest in a JSONObject so inputParam and entityId can be added.
     * For a PIN login, callLoginService("1234", "", "N") sends mpin as encodeCredential("1234")
     * with an empty authenticationNo; a fingerprint login sends ("", token, "Y"), giving an empty
     * mpin and the token as authenticationNo. biometricEnabled must not be null, as
     * equalsIgnoreCase is called on it.
     */
    public final void callLoginService(String loginPin, String authenticationNo, String biometricEnabled){
        Context context = getActivity();
        JSONObject requestObj = null;
        BaseRequest.SubAction subAction = BaseRequest.SubAction.CustomerLoginService;
        BaseRequest.Action action = BaseRequest.Action.CustomerLoginService;
        JSONObject inputParams = new JSONObject();

        Gson mapper = new Gson();
        try {
            requestObj = new JSONObject(mapper.toJson(new BaseRequest(subAction, action)));
        } catch (JSONException e) {
        }

        // "FKDC" and "VFKS" are the keys that a successful login response writes, so these carry
        // values from an earlier login.
        String mobileNo = SessionManager.getInstance().getValue("FKDC");
        String customerName = SessionManager.getInstance().getValue("VFKS");

        try {

            inputParams.put("device", DeviceInfoBuilder.buildDeviceInfo(getActivity()));
            inputParams.put("entityId", "KOL");
            inputParams.put("language", "en_US");
            inputParams.put("mobileNo", mobileNo);
            inputParams.put("customerName", customerName);
            inputParams.put("mpin", biometricEnabled.equalsIgnoreCase("Y") ? "" : app.util.FragmentNavigator.encodeCredential(loginPin));
            inputParams.put("sessionToken", "");
            inputParams.put("eMail", "");
            inputParams.put("authenticationNo", authenticationNo);
            inputParams.put("biometricEnabled", biometricEnabled);

            requestObj.put("inputParam", inputParams);
            requestObj.put("entityId",  "KOL");

        } catch (JSONException e) {

        }
        // The tag must match the "CustomerLoginService" branch in onResponse, which compares it
        // ignoring case.
        sendRequest(context, requestObj, getString(R.string.please_wait), "CustomerLoginService");
    }

    /**
     * Only asks for a token when SessionManager's "IFE" value equals "Yes" ignoring case;
     * otherwise the fingerprint icon and message are hidden and fingerprint login never starts. It
     * is called from the banner response branch whatever the banner status.
     */
    public final void requestBiometricToken(){
        String isIFE = SessionManager.getInstance().getValue("IFE");
        if (isIFE != null && isIFE.equalsIgnoreCase("Yes")) {
            Context context = getActivity();
            JSONObject requestObj = null;
            BaseRequest.SubAction subAction = BaseRequest.SubAction.GenerateBioMetricToken;
            BaseRequest.Action action = BaseRequest.Action.GenerateBioMetricToken;
            JSONObject inputParams = new JSONObject();

            Gson mapper = new Gson();
            try {
                requestObj = new JSONObject(mapper.toJson(new BaseRequest(subAction, action)));
            } catch (JSONException e) {
            }

            try {

                inputParams.put("entityId", "KOL");
                inputParams.put("language", "en_US");
                inputParams.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));

                requestObj.put("inputParam", inputParams);
                requestObj.put("entityId",  "KOL");

            } catch (JSONException e) {

            }
            // The "GenerateBiometricTokenService" tag makes onResponse store the token and start
            // fingerprint setup, and makes onErrorResponse hide the fingerprint UI quietly.
            sendRequest(context, requestObj, getString(R.string.please_wait), "GenerateBiometricTokenService");
        } else {
            fingerprintIcon.setVisibility(View.GONE);
            fingerprintMessage.setVisibility(View.GONE);
        }
    }

    /**
     * onStart passes "na" when no mobile number has been saved yet.
     */
    public final void getBannerImages(String mobileNo){

        Context context = getActivity();
        JSONObject requestObj = null;
        BaseRequest.SubAction subAction = BaseRequest.SubAction.GetBannerImages;
        BaseRequest.Action action = BaseRequest.Action.GetBannerImages;
        JSONObject inputParams = new JSONObject();

        Gson mapper = new Gson();
        try {
            requestObj = new JSONObject(mapper.toJson(new BaseRequest(subAction, action)));
        } catch (JSONException e) {
        }


        try {

            inputParams.put("mobileNo", mobileNo);
            inputParams.put("language", "en_US");

            requestObj.put("inputParam", inputParams);
            requestObj.put("entityId",  "KOL");

        } catch (JSONException e) {

        }

        // The "GetBannerImages" tag routes the reply to the banner branch, which in turn triggers
        // the biometric token request.
        sendRequest(context, requestObj, getString(R.string.please_wait), "GetBannerImages");
    }

    /**
     * READ_PHONE_STATE must be granted before a PIN login is sent. Without it the user either sees
     * the explanatory bottom sheet (when the system says a rationale should be shown) or gets the
     * system prompt directly, both using request code 1000, which onRequestPermissionsResult
     * handles by repeating the login branch.
     */
    public final void loginWithPin(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_PHONE_STATE)){
                View view = getLayoutInflater().inflate(R.layout.fragment_permission_dialog, null);
                BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
                Button grantBtn = view.findViewById(R.id.btnGrant);
                TextView notNowBtn = view.findViewById(R.id.tvNotNow);

                grantBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                    requestPermissions(
                            new String[] {Manifest.permission.READ_PHONE_STATE},
                            1000);
                });

                notNowBtn.setOnClickListener(v -> {
                    dialog.dismiss();
                });

                dialog.setContentView(view);
                // Not cancelable, so the sheet closes only through its two buttons; "Not now"
                // dismisses without asking.
                dialog.setCancelable(false);
                dialog.show();
            }else{
                requestPermissions(
                        new String[] {Manifest.permission.READ_PHONE_STATE},
                        1000);
            }
        }else{
            // An empty or null PIN shows a snackbar instead of sending a request.
            if (loginPin != null && loginPin.length() > 0){
                //call login service
                authCancelled = false;
                fingerprintLogin = false;
                // Stops the scanner before the PIN request; cancelAuthentication also sets
                // authCancelled back to true, so a scan result that still arrives cannot start a
                // second login.
                if (authCallback != null){
                    authCallback.cancelAuthentication();
                }
                callLoginService(loginPin, "", "N");
            }else {
                AppUtils.showSnackbar(rootView, getActivity(), "Please enter login PIN");
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {

        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        try {
            // An AndroidKeyStore instance has to be loaded before keys can be read from it.
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("fingerPrintValue",
                    null);

            // The key requires user authentication, so this cipher only becomes usable after
            // FingerprintManager.authenticate succeeds with it.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;

        } catch (KeyPermanentlyInvalidatedException e) {

            return false;
        } catch (KeyStoreException | CertificateException
                | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * Checks in turn for a fingerprint manager, hardware, the USE_FINGERPRINT permission, enrolled
     * fingerprints and a secure lock screen; the first check that fails hides the icon and
     * message. When all pass it makes the key, prepares the cipher and starts a scan; if
     * initCipher returns false, no scan starts and visibility is left as it was. It runs after a
     * token arrives and again after failed login statuses, so scanning restarts after each
     * failure.
     */
    public final void initFingerprint() {
        try {
        fingerprintManager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager != null) {

            if (!fingerprintManager.isHardwareDetected()){
                fingerprintIcon.setVisibility(View.GONE);
                fingerprintMessage.setVisibility(View.GONE);
            }else{

                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED){

                    fingerprintIcon.setVisibility(View.GONE);
                    fingerprintMessage.setVisibility(View.GONE);

                }else{

                    if (!fingerprintManager.hasEnrolledFingerprints()) {

                        fingerprintIcon.setVisibility(View.GONE);
                        fingerprintMessage.setVisibility(View.GONE);

                    }else {
                        if (!keyguardManager.isKeyguardSecure()) {

                            fingerprintIcon.setVisibility(View.GONE);
                            fingerprintMessage.setVisibility(View.GONE);

                        }else{
                            generateFingerprintKey();

                            if (initCipher()) {
                                FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
                                // A new callback brings a new CancellationSignal, as a signal
                                // cancelled by an earlier cancelAuthentication stays cancelled.
                                authCallback = new FingerprintCallback(getContext());
                                if (ContextCompat.checkSelfPermission(authCallback.context,
                                        Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                                    authCancelled = false;
                                    // Flags 0 and a null handler; results arrive on the
                                    // FingerprintCallback methods below.
                                    fingerprintManager.authenticate(cryptoObject, authCallback.cancellationSignal, 0, authCallback, null);
                                }

                                fingerprintIcon.setVisibility(View.VISIBLE);
                                fingerprintMessage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }else{
            fingerprintIcon.setVisibility(View.GONE);
            fingerprintMessage.setVisibility(View.GONE);
        }
        }catch (Exception ex){
            fingerprintIcon.setVisibility(View.GONE);
            fingerprintMessage.setVisibility(View.GONE);
        }

    }


    /**
     * Inner class so it can read and set the fragment's authCancelled, fingerprintLogin and
     * fingerprintManager fields and start the login request directly.
     */
    public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        public Context context;
        /**
         * Counts only onAuthenticationFailed calls; errors and help messages leave it unchanged.
         */
        public int failedAttempts = 0;
        public CancellationSignal cancellationSignal = null;

        public FingerprintCallback(Context context) {
            super();
            this.context = context;
            cancellationSignal = new CancellationSignal();
        }

        /**
         * The isCanceled check means repeated calls from several screens and responses only cancel
         * once.
         */
        public void cancelAuthentication() {
            if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                authCancelled = true;
                cancellationSignal.cancel();
            }
        }

        /**
         * A success while not cancelled starts a fingerprint login with the token in
         * Constants.alternateSessionId. A non-success acts only when the count is exactly 5: for
         * example, the fifth onAuthenticationFailed raises failedAttempts to 5, and this branch
         * then hides the fingerprint UI, shows errorText in an error dialog and cancels the scan.
         */
        public void handleAuthResult(String errorText, Boolean success) {
            if (success && !authCancelled) {
                fingerprintLogin = true;
                callLoginService("", Constants.alternateSessionId, "Y");
            } else {
                if (failedAttempts == 5) {
                    fingerprintIcon.setVisibility(View.GONE);
                    fingerprintMessage.setVisibility(View.GONE);
                    fingerprintManager = null;
                    getString(R.string.title_error);
                    AppUtils.showErrorDialog(getContext(), listener, Constants.ErroDialogTag.CommonError, errorText, getString(R.string.btn_ok), "");
                    cancelAuthentication();
                }
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {

            handleAuthResult("Fingerprint Authentication error\n" + errString, false);
        }

        @Override
        public void onAuthenticationFailed() {
            failedAttempts += 1;
            // Shows a running count, such as "Fingerprint Authentication Failed 3 of 5".
            AppUtils.showSnackbar(rootView, getActivity(),"Fingerprint Authentication Failed "+failedAttempts+" of 5");
            handleAuthResult("Fingerprint Authentication failed.",
                    false);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {

            // Help text from the sensor is passed on as a non-success without adding to the count.
            handleAuthResult("Fingerprint Authentication help\n" + helpString, false);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

            // The key needs the user's fingerprint, so only a real scan unlocks the cipher.
            try {
                // The encrypted output is discarded; only whether doFinal throws decides between
                // success and failure, and a throw here does not add to the failure count.
                result.getCryptoObject().getCipher().doFinal(new byte[16]);
            } catch (Exception e) {
                handleAuthResult("Fingerprint Authentication failed.", false);
                return;
            }
            handleAuthResult("Fingerprint Authentication succeeded.",
                    true);

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void generateFingerprintKey() {

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        }catch(Exception ex)
        {
            Log.e("",ex.getMessage());
        }
            KeyGenerator keyGenerator;
            try {
                keyGenerator = KeyGenerator.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException |
                    NoSuchProviderException e) {
                throw new RuntimeException(
                        "Failed to get KeyGenerator instance", e);
            }

            try {
                // The keystore is loaded before the generator is configured; initCipher later
                // reads the key from this same keyStore field.
                keyStore.load(null);
                keyGenerator.init(new
                        KeyGenParameterSpec.Builder("fingerPrintValue",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();

            } catch (NoSuchAlgorithmException |
                    InvalidAlgorithmParameterException
                    | CertificateException | IOException exc) {
                throw new RuntimeException(exc);
            }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (loginPin != null && loginPin.length() > 0){
                        //call login service
                        authCancelled = false;
                        fingerprintLogin = false;
                        if (authCallback != null){
                            authCallback.cancelAuthentication();
                        }
                        callLoginService(loginPin, "", "N");
                    }else {
                        AppUtils.showSnackbar(rootView, getActivity(), "Please enter login PIN");
                    }
                }
            }
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        if (otpView != null){
            otpView.setText("");
        }

        String mobileNo = SessionManager.getInstance().getValue("FKDC");
        if (mobileNo != null) {
            getBannerImages(mobileNo);
        } else {
            getBannerImages("na");
        }

    }

    @Override
    public void onResponse(Object response) {

        JSONObject jsonObject = null;
        JSONObject jsonObject1 = null;
        JSONObject jsonObject2 = null;

        jsonObject = (JSONObject)response;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            if (jsonObject.has("data")) {
                jsonObject = jsonObject.getJSONObject("data");
            }

            if (requestManager.getLastTag().equalsIgnoreCase("GetBannerImages")){
                // Asked before the banner status is checked, so the token request follows any
                // banner reply that parses this far.
                requestBiometricToken();
                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")){
                    AppUtils.log("KDCC", jsonObject.toString());
                    if (jsonObject.has("responseParameter")) {
                        jsonObject1 = jsonObject.getJSONObject("responseParameter");
                        // Each bannerList entry with an "imagePath" adds one URL; entries without
                        // it are skipped. For example, three entries of which two carry imagePath
                        // give two pages that auto-scroll every 2000 ms in a cycle; if none carry
                        // it, one empty placeholder page is used. An empty bannerList gives a
                        // single placeholder page without auto-scroll, and a missing bannerList
                        // sets no adapter.
                        bannerUrls = new ArrayList<>();
                        if (jsonObject1.has("bannerList")){
                            JSONArray bannerArray = jsonObject1.getJSONArray("bannerList");
                            if (bannerArray.length() > 0){
                                for (int i = 0; i < bannerArray.length(); i++){
                                    JSONObject bannerObj = bannerArray.getJSONObject(i);
                                    if (bannerObj.has("imagePath")){
                                        bannerUrls.add(bannerObj.getString("imagePath"));
                                    }
                                }

                                if (bannerUrls != null && bannerUrls.size() == 0){
                                    bannerUrls.add("");
                                }

                                BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), bannerUrls);
                                bannerPager.setAdapter(adapter);
                                bannerPager.setPageTransformer(true, new CardPageTransformer());
                                bannerPager.startAutoScroll();
                                bannerPager.setInterval(2000);
                                bannerPager.setCycle(true);
                                dotsIndicator.setViewPager(bannerPager);

                            }else{
                                bannerUrls.add("");
                                BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), bannerUrls);
                                bannerPager.setAdapter(adapter);
                                bannerPager.setPageTransformer(true, new CardPageTransformer());
                                dotsIndicator.setViewPager(bannerPager);
                            }
                        }
                    }
                }else{
                    // A non-"00" banner reply shows its "msg"; if "msg" is missing, getString
                    // throws and the catch below shows a placeholder banner.
                    String msg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);
                }

            }else if (requestManager.getLastTag().equalsIgnoreCase("CustomerLoginService")) {

                SessionManager mSessionManager;

                // Runs for every login response whatever its status: the PIN is wiped and any scan
                // is stopped before the result is handled.
                otpView.setText(""); //clear previous input

                if (authCallback != null) {
                    authCallback.cancelAuthentication();
                }

                if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getActivity(), msg);

                    if (jsonObject.has("sessionId")) {
                        // The session id is decrypted with a key derived from the login secret and
                        // the device id, with fingerprintLogin choosing the token or the encoded
                        // PIN as that secret; the same value is written to Constants and to
                        // requestManager.sessionId.
                        Constants.setSessionId(app.util.FragmentNavigator.decrypt(jsonObject.getString("sessionId"),
                                app.util.FragmentNavigator.deriveKey(fingerprintLogin ? Constants.alternateSessionId : app.util.FragmentNavigator.encodeCredential(loginPin),
                                app.util.FragmentNavigator.getDeviceId(this.getContext()))));
                        requestManager.sessionId = app.util.FragmentNavigator.decrypt(jsonObject.getString("sessionId"),
                                app.util.FragmentNavigator.deriveKey(fingerprintLogin ? Constants.alternateSessionId : app.util.FragmentNavigator.encodeCredential(loginPin),
                                app.util.FragmentNavigator.getDeviceId(this.getContext())));
                    }

                    if (jsonObject.has("responseParameter")) {
                        jsonObject1 = jsonObject.getJSONObject("responseParameter");
                        // getString throws JSONException if any of these fields is missing; the
                        // outer catch then does nothing for a login reply, so no values are saved
                        // and handleTpinStatus is not reached.
                        String lastLogin = jsonObject1.getString("lastLogin");
                        String isTPINSet = jsonObject1.getString("isTpinSet");
                        String encryptionKey = jsonObject1.getString("encryptionKey");

                        String customerName = jsonObject1.getString("customerName");
                        jsonObject2 = jsonObject1.getJSONObject("customerInfo");
                        String mobileNo = jsonObject2.getString("mobileNo");
                        String customerId = jsonObject2.getString("customerId");
                        SessionManager.getInstance().putString("VFKS", customerName);
                        SessionManager.getInstance().putString("THMD", customerId);
                        SessionManager.getInstance().putString("FKDC", mobileNo);
                        // Clears the stored "authenticationNo" once the login succeeds.
                        SessionManager.getInstance().putString("authenticationNo", "");

                        // "KLMO" keeps a boolean form of the TPIN flag (true only for "Y"), while
                        // "RTYG" keeps the raw string that handleTpinStatus reads back below.
                        if (isTPINSet != null && isTPINSet.equals("Y")) {
                            mSessionManager = SessionManager.getInstance();
                            mSessionManager.editor.putBoolean("KLMO", true);
                            mSessionManager.editor.commit();
                        } else {
                            mSessionManager = SessionManager.getInstance();
                            mSessionManager.editor.putBoolean("KLMO", false);
                            mSessionManager.editor.commit();
                        }
                        SessionManager.getInstance().putString("RTYG", isTPINSet);
                        mSessionManager = SessionManager.getInstance();
                        mSessionManager.putString("QRWT", lastLogin);
                        mSessionManager.editor.commit();

                    }
                    // Reads "RTYG" back, so if responseParameter was absent the value saved by an
                    // earlier login decides between dashboard and TPIN prompt.
                    handleTpinStatus(SessionManager.getInstance().getValue("RTYG"));

                }else if (jsonObject.has("status") && jsonObject.getString("status").equals("01")) {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(),  listener, msg, Constants.ErroDialogTag.Login, getString(R.string.str_ok), "");
                    initFingerprint();
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("02")) {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(),  listener, msg, Constants.ErroDialogTag.Login, getString(R.string.str_ok), "");
                    initFingerprint();
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("03")) { // MPIN expired
                    String msg = jsonObject.getString("msg");
                    AppUtils.showNoInternetDialog(getContext(),  listener, msg, Constants.ErroDialogTag.MPIN_Expired, getString(R.string.str_ok), "");
                } else if (jsonObject.has("status") && jsonObject.getString("status").equals("05")) { // TPIN expired
                    String msg = jsonObject.getString("msg");
                    if (jsonObject.has("sessionId")) {
                        Constants.setSessionId(app.util.FragmentNavigator.decrypt(jsonObject.getString("sessionId"),
                                app.util.FragmentNavigator.deriveKey(fingerprintLogin ? Constants.alternateSessionId : app.util.FragmentNavigator.encodeCredential(loginPin),
                                app.util.FragmentNavigator.getDeviceId(this.getContext()))));
                        requestManager.sessionId = app.util.FragmentNavigator.decrypt(jsonObject.getString("sessionId"),
                                app.util.FragmentNavigator.deriveKey(fingerprintLogin ? Constants.alternateSessionId : app.util.FragmentNavigator.encodeCredential(loginPin),
                                app.util.FragmentNavigator.getDeviceId(this.getContext())));

                    }
                    if (jsonObject.has("responseParameter")) {
                        jsonObject1 = jsonObject.getJSONObject("responseParameter");
                        String lastLogin = jsonObject1.optString("lastLogin");
                        String isTPINSet = jsonObject1.optString("isTpinSet");
                        String encryptionKey = jsonObject1.optString("encryptionKey");

                        String customerName = jsonObject1.optString("customerName");
                        jsonObject2 = jsonObject1.optJSONObject("customerInfo");
                        if (jsonObject2 == null) {
                            jsonObject2 = new JSONObject();
                        }

                        String mobileNo = jsonObject2.optString("mobileNo");
                        String customerId = jsonObject2.optString("customerId");

                        SessionManager.getInstance().putString("VFKS", customerName);
                        SessionManager.getInstance().putString("THMD", customerId);
                        SessionManager.getInstance().putString("FKDC", mobileNo);

                        SessionManager.getInstance().putString("authenticationNo", "");

                        if (isTPINSet != null && isTPINSet.equals("Y")) {
                            mSessionManager = SessionManager.getInstance();
                            mSessionManager.editor.putBoolean("KLMO", true);
                            mSessionManager.editor.commit();
                        } else {
                            mSessionManager = SessionManager.getInstance();
                            mSessionManager.editor.putBoolean("KLMO", false);
                            mSessionManager.editor.commit();
                        }
                        SessionManager.getInstance().putString("RTYG", isTPINSet);
                        mSessionManager = SessionManager.getInstance();
                        mSessionManager.putString("QRWT", lastLogin);
                        mSessionManager.editor.commit();
                    }

                    AppUtils.showNoInternetDialog(getContext(),  listener, msg, Constants.ErroDialogTag.MTPIN_Expired, getString(R.string.str_ok), "");
                } else {
                    String msg = jsonObject.getString("msg");
                    AppUtils.showSnackbar(rootView, getContext(), msg);
                    initFingerprint();
                }

            }else if (requestManager.getLastTag().equalsIgnoreCase("GenerateBiometricTokenService")){

                try {
                    // A non-empty "authenticationNo" is kept in Constants.alternateSessionId,
                    // where a later fingerprint login sends it as authenticationNo and uses it as
                    // the session key secret. An empty token, an empty responseParameter or a
                    // non-"00" status hides the fingerprint UI; a "00" reply without
                    // responseParameter leaves visibility as it was.
                    if (jsonObject.has("status") && jsonObject.getString("status").equals("00")) {
                        if (jsonObject.has("responseParameter")) {
                            JSONObject responseParam = jsonObject.getJSONObject("responseParameter");
                            if (responseParam.length() > 0) {
                                String authNo = responseParam.optString("authenticationNo");
                                if (authNo.isEmpty()) {
                                    fingerprintIcon.setVisibility(View.GONE);
                                    fingerprintMessage.setVisibility(View.GONE);
                                } else {
                                    fingerprintIcon.setVisibility(View.VISIBLE);
                                    fingerprintMessage.setVisibility(View.VISIBLE);
                                    Constants.alternateSessionId = authNo;
                                    initFingerprint();
                                }
                            } else {
                                fingerprintIcon.setVisibility(View.GONE);
                                fingerprintMessage.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        fingerprintIcon.setVisibility(View.GONE);
                        fingerprintMessage.setVisibility(View.GONE);
                    }
                } catch (Exception ex){
                    fingerprintIcon.setVisibility(View.GONE);
                    fingerprintMessage.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            // A banner response that could not be parsed still shows one empty banner
            if (requestManager.getLastTag().equalsIgnoreCase("GetBannerImages")){
                // The list is rebuilt before the loop, so a parse failure partway keeps the URLs
                // already added: for example, two added before a bad third entry gives three
                // pages, the last one empty.
                if (bannerUrls == null){
                    bannerUrls = new ArrayList<>();
                }
                bannerUrls.add("");
                BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), bannerUrls);
                bannerPager.setAdapter(adapter);
                bannerPager.setPageTransformer(true, new CardPageTransformer());
                dotsIndicator.setViewPager(bannerPager);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.whats_new_layout) {
            if (authCallback != null) {
                authCallback.cancelAuthentication();
            }
            Intent in = new Intent(getActivity(), WebLoadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("WEBURL", resources.getString(R.string.str_whats_new_redirect_link));
            bundle.putString("activityTitle", resources.getString(R.string.str_hdr_whats_new));
            bundle.putBoolean("SHOWHELP", true);
            in.putExtras(bundle);
            startActivity(in);
        }else if (view.getId() == R.id.contact_us_layout) {
            if (authCallback != null) {
                authCallback.cancelAuthentication();
            }
            // Contact Us, More Services and Locate Us replace the fragment in the host's
            // R.id.loginContainer, so the host activity must provide that container.
            app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                    new ContactUsFragment(),
                    R.id.loginContainer,
                    null);
        }else if (view.getId() == R.id.more_services_layout) {
            if (authCallback != null) {
                authCallback.cancelAuthentication();
            }
            app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                    new MoreServicesFragment(),
                    R.id.loginContainer,
                    null);
        }else if (view.getId() == R.id.locate_us_layout) {
            if (authCallback != null) {
                authCallback.cancelAuthentication();
            }
            app.util.FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                    new LocateUsTabFragment(),
                    R.id.loginContainer,
                    null);
        }else if (view.getId() == R.id.tvForgetPin) {
            if (authCallback != null) {
                authCallback.cancelAuthentication();
            }
            Intent registrationActivityIntent = new Intent(getActivity(), RegistrationActivity.class);
            registrationActivityIntent.putExtra("parent_activity", LoginFragment.TAG);
            startActivity(registrationActivityIntent);
        }else if (view.getId() == R.id.ib_help) {
            AppUtils.showTooltip(Objects.requireNonNull(getActivity()), resources.getString(R.string.login_help_text),ibHelp);
        }
    }

    /**
     * CLEAR_TOP and NEW_TASK together with finish() remove the login activity, so Back from the
     * dashboard does not return to it.
     */
    private void callDashboardActivity(){
        Intent intent = new Intent(getActivity(), DashBoardNavigationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * "Y" goes straight to the dashboard; any other value, including an empty string from the "05"
     * branch, reuses the permission bottom sheet with TPIN texts. Its set-TPIN button only builds
     * a request when the value is exactly "N", and otherwise just closes the sheet.
     */
    public final void handleTpinStatus(String tpinStatus) {
        if (tpinStatus != null && tpinStatus.equals("Y")) {
            callDashboardActivity();
        } else {
            View view = getLayoutInflater().inflate(R.layout.fragment_permission_dialog, null);
            BottomSheetDialog dialog = new BottomSheetDialog(Objects.requireNonNull(getActivity()), R.style.BottomSheetDialogTheme);
            Button grantBtn = view.findViewById(R.id.btnGrant);
            TextView notNowBtn = view.findViewById(R.id.tvNotNow);
            TextView permissionExplanation = view.findViewById(R.id.tvPermissionExplanation);

            permissionExplanation.setText(R.string.str_tpin_not_set);
            grantBtn.setText(R.string.str_set_tpin);
            notNowBtn.setText(R.string.str_logout);

            grantBtn.setOnClickListener(v -> {
                dialog.dismiss();
                if (tpinStatus.equals("N")) {
                    String userID = SessionManager.getInstance().getValue("THMD");
                    try {
                        JSONArray requestArray = null;
                        BaseRequest.SubAction subAction = BaseRequest.SubAction.CONFIRM_REGISTRATION;
                        BaseRequest.Action action = BaseRequest.Action.CONFIRM_REGISTRATION;
                        JSONObject inputParams = new JSONObject();
                        // Uses the same derivation as the PIN login session key, encoded PIN plus
                        // device id, to encrypt the customer id that the login response saved
                        // under "THMD".
                        String key = app.util.FragmentNavigator.deriveKey(app.util.FragmentNavigator.encodeCredential(loginPin),
                                app.util.FragmentNavigator.getDeviceId(this.getContext()));
                        try {
                            inputParams.put("customerId", app.util.FragmentNavigator.encrypt(userID, key));
                            inputParams.put("entityId", "KOL");

                        } catch (JSONException e) {

                        }
                        // The CONFIRM_REGISTRATION request is packed as a one-element JSONArray
                        // and handed, with the PIN and a true flag, to SetTpinFragment, which is
                        // shown non-cancelable; any exception while building it is swallowed and
                        // nothing is shown.
                        requestArray = new JSONArray();
                        JSONObject requestObj = new JSONObject();
                        requestObj.put("inputParam", inputParams);
                        requestObj.put("language", "en_US");
                        requestObj.put("Entity",  "KOL");
                        requestObj.put("subAction", subAction);
                        requestObj.put("action", action);
                        requestArray.put(requestObj);
                        SetTpinFragment setTpinFragment = SetTpinFragment.newInstance(requestArray, loginPin, true);
                        setTpinFragment.setCancelable(false);
                        setTpinFragment.show(requireActivity().getSupportFragmentManager(), "");

                    } catch (Exception e) {
                    }
                }
            });

            // The sheet's second button is relabelled as logout and handed to ExitClickListener
            // with this fragment and the dialog.
            notNowBtn.setOnClickListener(v -> {
                new ExitClickListener(this, dialog).onClick(v);
            });

            dialog.setContentView(view);
            // Not cancelable, so the user must choose set TPIN or logout.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Offline, only a toast is shown and requestManager is left unchanged. Online, it shows a
     * blocking progress dialog when possible, takes the ApiClient for the context and sends a POST
     * with this fragment as both listeners; the tag passed through is what getLastTag later
     * reports to the response callbacks.
     */
    public final void sendRequest(Context context, JSONObject requestObj, String message, String requestTag) {
        if (AppUtils.isNetworkConnected(context)) {
            Context mContext = getContext();
            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                progressDialog = ProgressDialog.show(mContext, "", message, true);
                progressDialog.setCancelable(false);
            }
            requestManager = ApiClient.getInstance(context);
            requestManager.sendRequest(requestTag, Request.Method.POST, requestObj, this, this, getActivity(), rootView);
        } else {
            AppUtils.showToast(getActivity(), getString(R.string.no_network));
        }

    }
}
