/*
 * Runs the signed-in dashboard: it shows the customer's accounts as swipeable cards, opens the
 * other banking screens from tiles and the drawer, and manages the profile photo, fingerprint
 * login enrolment and the idle-session timer. Every server call in this class goes through
 * sendRequest, which hands a service name to ApiClient; onResponse then branches on
 * ApiClient.getLastTag() to decide which reply it is handling. onCreate shows a placeholder card,
 * registers the timeout receiver, starts its service and calls getAllAccounts, whose reply
 * replaces the placeholder with the real cards. The photo flow chains camera or gallery into a
 * crop screen through request codes 1, 2 and 3, the fingerprint flow runs from checkFingerprint
 * through showFingerprintSheet to FingerprintAuthCallback, and dialog answers come back through
 * onRetry and onCancel keyed by an ErroDialogTag.
 */
package com.misanor.kdcc.dashboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.camera.CropImage;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.misanor.kdcc.NotificationActivity;
import com.misanor.kdcc.R;
import com.misanor.kdcc.WebLoadActivity;
import com.misanor.kdcc.account.AllAcountsActivity;
import com.misanor.kdcc.common.model.UserModel;
import com.misanor.kdcc.common.services.BaseRequest;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.dashboard.model.AccountModel;
import com.misanor.kdcc.debitcard.DebitCardControlActivity;
import com.misanor.kdcc.fundTransfer.FundTransferActivity;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.hexagonbbps.OmniBBPSActivity;
import com.misanor.kdcc.navigation.NavigationDetailsActivity;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.login.pin.PinPadDialog;
import app.dashboard.listeners.BalanceRefreshClickListener;
import app.dashboard.listeners.BalanceVisibilityToggleListener;
import app.dashboard.listeners.DelayedRefreshHandler;
import app.dashboard.listeners.ExitAppErrorListener;
import app.dashboard.listeners.OpenAccountInfoFirstTabListener;
import app.dashboard.listeners.OpenAccountInfoSecondTabListener;
import app.dashboard.listeners.PinAuthDialogHandler;
import app.atm.BranchListFragment;
import app.atm.FeedbackFragment;
import app.atm.WhatsNewFragment;
import app.debitcard.AboutUsFragment;
import app.debitcard.FaqFragment;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import app.dashboard.accounts.AccountCardAdapter;
import app.dashboard.accounts.CardPageTransformer;
import app.network.request.AccountRequest;
import app.network.ApiClient;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.SessionManager;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for drawer items, view clicks, Volley replies and errors,
 * error-dialog buttons and PIN entry, so passing this to ApiClient and AppUtils routes those
 * results back into the methods below.
 */
public class DashBoardNavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener,
        Response.Listener,
        Response.ErrorListener, DialogCallback , PinPadDialog.PinCompletedListener {

    /**
     * Sent as the flowIdentifier extra when FundTransferActivity is opened, so that screen
     * receives this class's fully qualified name, unlike the AllAcountsActivity tiles, which pass
     * short words such as Loan.
     */
    public static final String dashboardClassName = DashBoardNavigationActivity.class.getName();


    /**
     * Formatted with AppUtils.formatBalanceWithDrCr from the last balance-enquiry reply and then
     * shown on the current card.
     */
    public String availableBalanceText;
    /**
     * Set from the reply's ledger value, then overwritten for ODA and CCA cards with the account's
     * stored ledger balance or the mask XXXX.
     */
    public String ledgerBalanceText;
    public String accountNumber;
    /**
     * Pages are looked up by the tag "account" followed by their position, both in onPageScrolled
     * and in the balance reply, so each card view must carry that tag for the lookups to find it.
     */
    public ViewPager viewPager;
    public WormDotsIndicator dotsIndicator;
    public LinearLayout loansLayout, fundTransferLayout, depositsLayout, servicesLayout, whatsNewLayout, billPayLayout, debitCardLayout;
    public TextView accountsLinkText, lastLoginText, customerNameText, drawerNameText, lastSyncText;
    public ImageView profileImage, drawerProfileImage;
    /**
     * Set to this in onCreate and passed to most dialogs, so their buttons land in onRetry and
     * onCancel of this activity.
     */
    public DialogCallback alertListener;
    /**
     * Fetched in checkFingerprint and set to null in FingerprintAuthCallback after the fifth
     * failed match; checkFingerprint fetches it again on the next attempt.
     */
    public FingerprintManager fingerprintManager;
    public KeyguardManager keyguardManager;
    /**
     * keyStore and cipher are filled in by the Yes button of the fingerprint sheet; the cipher is
     * wrapped in the CryptoObject given to authenticate.
     */
    public KeyStore keyStore;
    public Cipher cipher;
    public ApiClient apiClient;
    public View rootView;
    /**
     * profileImagePath moves through the photo flow: the camera temp file, then the gallery source
     * path, then the crop output file from createImageFile; a cancelled result clears it.
     * financialYear comes from the account-fetch reply and is passed to NavigationDetailsActivity.
     */
    public String fingerprintStatus, profileImagePath, financialYear;
    /**
     * The cards shown in the pager. It starts with a placeholder whose account number is XXXXX and
     * is rebuilt from UserModel's accounts, grouped by type in the order SBA, CAA, CCA, ODA.
     */
    public ArrayList<AccountModel> accountList;
    public ConstraintLayout fingerprintContainer;
    public SwitchCompat fingerprintSwitch;
    /**
     * Mirrors whether fingerprint login is on; a tap on the switch reads it to choose between the
     * enrol flow and the disable confirmation.
     */
    public boolean fingerprintEnabled = true;
    /**
     * fingerprintCancelled is set by cancelAuthentication and cleared just before authenticate;
     * fingerprintLockedOut limits the five-failure dialog to one per activity;
     * biometricUpdatePending carries setBiometricEnabled's fromRegistration into the disable
     * reply, where it decides whether a dialog is shown.
     */
    public boolean fingerprintCancelled, fingerprintLockedOut, biometricUpdatePending;
    public Boolean fromCamera;
    /**
     * Created by sendRequest and dismissed by both onResponse and onErrorResponse.
     */
    public ProgressDialog progressDialog;
    public AccountCardAdapter accountPagerAdapter;
    public View balanceVisibilityIcon;
    /**
     * The URI returned by the gallery picker; it becomes the data of the crop intent.
     */
    public Uri pickedImageUri;
    public ImageButton helpButton;
    public Button miniStatementButton;
    /**
     * A new sheet is built on each showFingerprintSheet call; the auth callback's snackbars and
     * dismissals use whichever sheet this field holds at that moment.
     */
    public BottomSheetDialog fingerprintDialog;
    /**
     * This is static, so it follows the process rather than this instance. It stops another
     * dashboard from registering the receiver or starting the timer service a second time while
     * one instance holds them.
     */
    public static boolean sessionReceiverRegistered = false;
    /**
     * Set in onPageScrolled to the current page found by tag; the balance reply and its error path
     * read the eye icon and balance text from it, and it stays unset until the first scroll
     * callback.
     */
    public View accountCardView;
    /** The PIN typed in the de-register PIN dialog (PinConfirmClickListener, PinEditorActionListener). */
    public String lastRequestedAccount;


    /**
     * Static entry point for the listener classes that hold an activity reference; it repeats the
     * full account fetch, and the reply rebuilds the pager.
     */
    public static void refreshAccounts(DashBoardNavigationActivity activity) {
        activity.getAllAccounts();
    }

    /**
     * Builds a package URI from the application's package name so the system settings screen opens
     * on this app's own details page.
     */
    public static void openAppSettings(DashBoardNavigationActivity activity) {
        Uri uri = Uri.EMPTY;
        Uri uri2 = Uri.fromParts("package", JnkApplication.instance.getPackageName(), null);
        Intent a = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri2);
        a.addFlags(268435456);
        activity.startActivity(a);
    }

    /**
     * Sends DisableServices with the FKDC value and str; the reply goes to the disableService
     * branch of onResponse, which on status 00 clears SessionManager and shows a dialog whose OK
     * ends the process through onRetry.
     */
    public static void requestDisableService(DashBoardNavigationActivity activity, String str) {
        activity.sendRequest(activity,
                new AccountRequest(activity, BaseRequest.SubAction.DisableServices, BaseRequest.Action.DisableServices)
                        .buildDisableServiceRequest(SessionManager.getInstance().getValue("FKDC"), str),
                activity.getString(R.string.please_wait),
                "disableService");
    }

    /**
     * The buttons of this dialog go to DelayedRefreshHandler rather than to onRetry, even though
     * the tag is NetworkError; it is shown when a permission request comes back denied or with no
     * results.
     */
    public final void showStoragePermissionDialog() {
        AppUtils.showErrorDialog(this, new DelayedRefreshHandler(this), "Please go to app settings and allow storage permissions", Constants.ErroDialogTag.NetworkError, "Allow", "Exit");
    }

    /**
     * Linear search comparing account numbers case-insensitively; the first match wins. When
     * nothing matches, or the list is empty, it returns 0, the same value as a match at the first
     * position. Example: for numbers A1, B2, C3 and the query b2 it returns 1; for Z9 it returns
     * 0. Each element must be an AccountModel with a non-null account number, or the cast or the
     * comparison throws.
     */
    public static int indexOfAccount(DashBoardNavigationActivity activity, String str, ArrayList arrayList) {
        int i = 0;
        int i2 = 0;
        while (true) {
            if (i2 >= arrayList.size()) {
                break;
            }
            AccountModel model = (AccountModel) arrayList.get(i2);
            if (((AccountModel) arrayList.get(i2)).getAccNum().equalsIgnoreCase(str)) {
                i = i2;
                break;
            }
            i2++;
        }
        return i;
    }

    /**
     * The reply is applied to whichever card is current when it arrives, not looked up by
     * accountToEnquire, so the pager position at reply time decides which card is updated.
     */
    public void enquireBalance(String accountToEnquire) {
        AccountRequest accountRequest = new AccountRequest(this, BaseRequest.SubAction.BalanceEnquiryService, BaseRequest.Action.BalanceEnquiryService);
        String value = SessionManager.getInstance().getValue("FKDC");
        this.sendRequest(this, accountRequest.buildAccountRequest(value, accountToEnquire), this.getString(R.string.please_wait), "BalanceEnquiryService");
    }

    /**
     * Without the camera permission it only requests it with code 101, and
     * onRequestPermissionsResult calls back here once it is granted. With it, the capture intent
     * writes into a fresh file from createImageFile, whose path stays in profileImagePath so
     * result code 2 can find the photo. On API 24 and later the file is shared through a
     * FileProvider URI, since plain file URIs cannot be handed to another app there. If no camera
     * app resolves or the file cannot be created, nothing happens.
     */
    public final void openCamera() {
        if (AppUtils.hasPermission(this, "android.permission.CAMERA")) {
            AppUtils.log("KDCC", "onCameraClicked");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (intent.resolveActivity(this.getPackageManager()) != null) {
                File file = null;
                try {
                    file = this.createImageFile();
                } catch (IOException ignored) {
                }
                if (file != null) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.putExtra("output", FileProvider.getUriForFile(this.getApplicationContext(), "com.misanor.kdcc", file));
                        this.startActivityForResult(intent, 2);
                    } else {
                        intent.putExtra("output", Uri.fromFile(file));
                        this.startActivityForResult(intent, 2);
                    }
                }
            }
        } else {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 101);
        }
    }

    /**
     * Clears the app-wide current activity only while it still points here and no timeout receiver
     * is registered; while the receiver is active the reference is kept, because the timeout
     * broadcast shows its dialog on JnkApplication.currentActivity.
     */
    public final void clearActivityReference() {
        if (this.equals(JnkApplication.currentActivity) && !sessionReceiverRegistered) {
            JnkApplication.currentActivity = null;
        }
    }

    /**
     * Creates an empty JPEG in the app's external Pictures folder, named JPEG_ plus the current
     * time as yyyyMMdd_HHmmss plus an underscore and the random suffix createTempFile adds. It
     * also overwrites profileImagePath, which the crop and save steps read afterwards.
     */
    public final File createImageFile() throws IOException {
        File createTempFile = File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + "_", ".jpg", this.getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        this.profileImagePath = createTempFile.getAbsolutePath();
        AppUtils.log("KDCC", "PATH : " + this.profileImagePath);
        return createTempFile;
    }

    /**
     * "Y" selects the service name EnableBiometricService and any other flag
     * DisableBiometricService; that name is what onResponse later matches. Example: the sheet's No
     * button passes ("N", false), so a successful disable updates the switch silently; confirming
     * disable from the switch goes through onRetry with ("N", true) and a result dialog is shown.
     */
    public void setBiometricEnabled(String flag, boolean fromRegistration) {
        this.biometricUpdatePending = fromRegistration;
        String serviceName = flag.equalsIgnoreCase("Y") ? "EnableBiometricService" : "DisableBiometricService";
        AccountRequest request = new AccountRequest(this, BaseRequest.SubAction.EnableDisableBiometric,
                BaseRequest.Action.EnableDisableBiometric);
        // The same object is both inputParam and request.params, so the later puts through
        // request.params fill it; it is then nested under inputParam in request.env, which is what
        // is sent. A JSONException is only logged and the request still goes out with whatever was
        // put.
        JSONObject inputParam = request.params = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            request.params.put("mobileNo", SessionManager.getInstance().getValue("FKDC"));
            request.params.put("language", "en_US");
            request.params.put("isBioMetric", flag);
            request.env.put("entityId", "KOL");
            request.env.put("inputParam", request.params);
        } catch (JSONException e) {
            Log.e("KDCC", "" + e.getMessage());
        }
        sendRequest(this, request.env, this.getString(R.string.please_wait), serviceName);
    }

    /**
     * Runs the device checks in order: service present, hardware detected, fingerprint permission
     * granted, fingerprints enrolled, secure lock screen. The first failure, or any exception such
     * as a missing keyguard service, records NotAvailable and hides the row without a dialog. When
     * all pass, the enrol sheet is shown and the stored status is left as it was until the server
     * reply.
     */
    public final void checkFingerprint() {
        this.fingerprintManager = (FingerprintManager) this.getSystemService(Context.FINGERPRINT_SERVICE);
        this.keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            if (this.fingerprintManager != null) {
                if (!this.fingerprintManager.isHardwareDetected()) {
                    this.updateFingerprintStatus("NotAvailable", false);
                } else if (ContextCompat.checkSelfPermission(JnkApplication.instance, "android.permission.USE_FINGERPRINT") != 0) {
                    this.updateFingerprintStatus("NotAvailable", false);
                } else if (!this.fingerprintManager.hasEnrolledFingerprints()) {
                    this.updateFingerprintStatus("NotAvailable", false);
                } else if (!this.keyguardManager.isKeyguardSecure()) {
                    this.updateFingerprintStatus("NotAvailable", false);
                } else {
                    this.showFingerprintSheet();
                }
            } else {
                this.updateFingerprintStatus("NotAvailable", false);
            }
        } catch (Exception e) {
            this.updateFingerprintStatus("NotAvailable", false);
        }
    }

    /**
     * Stores the status under IFE first, so the next onCreate restores the same state.
     * NotAvailable hides the row; No shows it with the switch off; any other value, such as Yes,
     * shows it without touching the switch, since the Yes caller checks the switch itself. The
     * dialog text is fingerprint_cancel for No and fingerprint_succes for other shown states.
     */
    public final void updateFingerprintStatus(String status, boolean showDialog) {
        boolean enabled;
        AppUtils.log("KDCC", "FP Check : " + status);
        SessionManager.getInstance().putString("IFE", status);
        String message;
        if (status.equalsIgnoreCase("NotAvailable")) {
            this.fingerprintContainer.setVisibility(View.GONE);
            enabled = false;
            message = "";
        } else if (status.equalsIgnoreCase("No")) {
            this.fingerprintContainer.setVisibility(View.VISIBLE);
            this.fingerprintSwitch.setChecked(false);
            message = this.getString(R.string.fingerprint_cancel);
            enabled = false;
        } else {
            this.fingerprintContainer.setVisibility(View.VISIBLE);
            message = this.getString(R.string.fingerprint_succes);
            enabled = true;
        }
        this.fingerprintEnabled = enabled;
        if (showDialog) {
            // The dialog's tag is FingerPrintSuccess, which onRetry and onCancel leave alone, so
            // its OK button only closes it.
            AppUtils.showErrorDialog(this, this.alertListener, message, Constants.ErroDialogTag.FingerPrintSuccess, this.getString(R.string.btn_ok), "");
        }
    }

    /**
     * From API 33 image reads need READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE. Either way
     * a missing grant is requested with code 102, and onRequestPermissionsResult comes back here
     * after a grant, this time reaching the picker.
     */
    @TargetApi(23)
    public final void requestGalleryAccess() {
        if (Build.VERSION.SDK_INT < 33) {
            if (AppUtils.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                this.openGalleryPicker();
            } else {
                this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 102);
            }
        } else if (AppUtils.hasPermission(this, "android.permission.READ_MEDIA_IMAGES")) {
            this.openGalleryPicker();
        } else {
            this.requestPermissions(new String[]{"android.permission.READ_MEDIA_IMAGES"}, 102);
        }
    }

    /**
     * Fetches the customer's accounts with the FKDC and THMD values; the FetchAllAccountsService
     * branch of onResponse turns the reply into the card list and a new pager adapter.
     */
    public final void getAllAccounts() {
        AppUtils.log("TAG", "getAllAccounts");
        AccountRequest request = new AccountRequest(this, BaseRequest.SubAction.FetchAllAccountsService, BaseRequest.Action.FetchAllAccountsService);
        String session = SessionManager.getInstance().getValue("FKDC");
        String customerId = SessionManager.getInstance().getValue("THMD");
        JSONObject inputParam = request.params = new JSONObject();
        try {
            inputParam.put("entityId", "KOL");
            request.params.put("language", "en_US");
            request.params.put("mobileNo", session);
            request.params.put("customerId", customerId);
            request.env.put("inputParam", request.params);
        } catch (JSONException e) {
            Log.e("KDCC", "" + e.getMessage());
        }
        this.sendRequest(this,
                request.env,
                this.getString(R.string.please_wait),
                "FetchAllAccountsService");
    }

    public final void openGalleryPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

    /**
     * Offers Remove only when a photo path is saved under XWE. The click handler compares the
     * chosen label text rather than the index, because the list holds two or three entries; any
     * label that is neither take-photo nor choose-from-gallery is treated as remove.
     */
    public final void showProfilePictureDialog() {
        CharSequence[] items = SessionManager.getInstance().getValue("XWE") != null ? new CharSequence[]{this.getString(R.string.txt_take_photo), this.getString(R.string.txt_choose_from_gallery), this.getString(R.string.txt_remove_photo)} : new CharSequence[]{this.getString(R.string.txt_take_photo), this.getString(R.string.txt_choose_from_gallery)};
        CharSequence[] b = items;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight);
        builder.setTitle(this.getResources().getString(R.string.title_add_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (b[i].equals(DashBoardNavigationActivity.this.getString(R.string.txt_take_photo))) {
                    DashBoardNavigationActivity.this.fromCamera = Boolean.TRUE;
                    DashBoardNavigationActivity.this.openCamera();
                } else if (b[i].equals(DashBoardNavigationActivity.this.getString(R.string.txt_choose_from_gallery))) {
                    DashBoardNavigationActivity.this.fromCamera = Boolean.FALSE;
                    DashBoardNavigationActivity.this.requestGalleryAccess();
                } else {
                    // Removing resets both images to the default icon, writes null under XWE and
                    // commits, so onCreate falls back to the icon next time; the file on disk is
                    // not deleted here.
                    DashBoardNavigationActivity.this.profileImage.setImageResource(R.drawable.ic_account_circle);
                    DashBoardNavigationActivity.this.drawerProfileImage.setImageResource(R.drawable.ic_account_circle);
                    AppUtils.showSnackbar(DashBoardNavigationActivity.this.profileImage, DashBoardNavigationActivity.this.getApplicationContext(), DashBoardNavigationActivity.this.getString(R.string.msg_profile_pic_removed));
                    SessionManager sessionManager = SessionManager.getInstance();
                    sessionManager.putString("XWE", null);
                    sessionManager.editor.commit();
                    DashBoardNavigationActivity.this.profileImagePath = null;
                }
            }
        });
        builder.setNegativeButton(this.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Shows a bottom sheet, not dismissable by touching outside, that asks whether to enable
     * fingerprint login. Yes switches it to the scanning message, generates an AES key that
     * requires user authentication, initialises a cipher with it and starts
     * FingerprintManager.authenticate. No and Cancel dismiss the sheet and report "N" without a
     * result dialog.
     */
    public final void showFingerprintSheet() {
        View sheetView = this.getLayoutInflater().inflate(R.layout.bottom_fragment_fingerprinit, null);
        sheetView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        this.fingerprintDialog = new BottomSheetDialog(this, 0);
        this.fingerprintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.fingerprintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.fingerprintDialog.setContentView(sheetView);
        // The behavior is taken from the sheet's parent because setContentView wraps the view in
        // the dialog's bottom-sheet container, and BottomSheetBehavior.from throws for a view that
        // has no behavior attached.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) sheetView.getParent());
        // The values -1 and 10000 are passed as
        // they stand.
        behavior.setState(-1);
        behavior.setPeekHeight(10000);
        this.fingerprintDialog.setCanceledOnTouchOutside(false);
        TextView txtCancel = sheetView.findViewById(R.id.txtCancel);
        TextView txtFpMessage = sheetView.findViewById(R.id.txtFpMessage);
        TextView txtFpHeader = sheetView.findViewById(R.id.txtFpHeader);
        LinearLayout linCancel = sheetView.findViewById(R.id.linCancel);
        LinearLayout linButtons = sheetView.findViewById(R.id.linButtons);
        if (this.fingerprintDialog != null && !this.fingerprintDialog.isShowing()) {
            this.fingerprintDialog.show();
        }
        Button btnFpYes = sheetView.findViewById(R.id.btnFpYes);
        Button btnFpNo = sheetView.findViewById(R.id.btnFpNo);
        btnFpYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linCancel.setVisibility(View.VISIBLE);
                linButtons.setVisibility(View.GONE);
                txtFpMessage.setText(DashBoardNavigationActivity.this.getResources().getString(R.string.place_your_finger_to_fingerprint_sensor_for_authentication));
                txtFpHeader.setText(DashBoardNavigationActivity.this.getResources().getString(R.string.fingerprint_authentication));
                // createKey stays true unless the new key is reported as permanently invalidated;
                // in that case no authentication starts and the sheet stays on the scanning
                // message.
                boolean createKey = true;
                try {
                    DashBoardNavigationActivity.this.keyStore = KeyStore.getInstance("AndroidKeyStore");
                } catch (Exception e) {
                }
                KeyGenerator keyGenerator;
                try {
                    keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                    throw new RuntimeException("Failed to get KeyGenerator instance", e);
                }
                // A key is generated under the alias fingerPrintValue on every Yes tap, replacing
                // any earlier one; the cipher below must use the same CBC mode and PKCS7 padding
                // or its init fails.
                try {
                    DashBoardNavigationActivity.this.keyStore.load(null);
                    KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder("fingerPrintValue", 3).setBlockModes("CBC")
                            .setUserAuthenticationRequired(true).setEncryptionPaddings("PKCS7Padding").build();
                    keyGenerator.init(keyGenParameterSpec);
                    keyGenerator.generateKey();
                } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
                    throw new RuntimeException(e);
                }
                try {
                    DashBoardNavigationActivity.this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                    throw new RuntimeException("Failed to get Cipher", e);
                }
                // load(null) prepares the AndroidKeyStore, which takes no stream or password; the
                // key is read back by its alias so the cipher, and through it the CryptoObject, is
                // bound to that key.
                try {
                    DashBoardNavigationActivity.this.keyStore.load(null);
                    SecretKey secretKey = (SecretKey) DashBoardNavigationActivity.this.keyStore.getKey("fingerPrintValue", null);
                    DashBoardNavigationActivity.this.cipher.init(1, secretKey);
                } catch (KeyPermanentlyInvalidatedException e) {
                    createKey = false;
                } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
                    throw new RuntimeException("Failed to init Cipher", e);
                }

                if (createKey) {
                    FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(DashBoardNavigationActivity.this.cipher);
                    // Each Yes tap makes a new callback with a new CancellationSignal and a
                    // failure count of 0, so the five-failure limit counts per attempt;
                    // fingerprintCancelled is cleared right before authenticate so an earlier
                    // Cancel does not taint this scan.
                    FingerprintAuthCallback callback = new FingerprintAuthCallback(JnkApplication.instance);
                    FingerprintManager manager = DashBoardNavigationActivity.this.fingerprintManager;
                    if (ContextCompat.checkSelfPermission(callback.context, "android.permission.USE_FINGERPRINT") == 0) {
                        DashBoardNavigationActivity.this.fingerprintCancelled = false;
                        manager.authenticate(cryptoObject, callback.cancellationSignal, 0, callback, null);
                    }
                }
            }
        });
        // Dismisses the sheet and reports "N" with fromRegistration false, so the disable reply
        // changes the switch without a dialog.
        btnFpNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashBoardNavigationActivity.this.fingerprintDialog.dismiss();
                DashBoardNavigationActivity.this.setBiometricEnabled("N", false);
            }
        });
        // cancelAuthentication here sets fingerprintCancelled, which makes handleAuthResult treat
        // any later scan result as a failure; then "N" is reported without a dialog.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DashBoardNavigationActivity.this.fingerprintDialog.dismiss();
                new FingerprintAuthCallback(JnkApplication.instance).cancelAuthentication();
                DashBoardNavigationActivity.this.setBiometricEnabled("N", false);
            }
        });
    }

    /**
     * Called from the status-01 branch of the account-fetch reply with the server's message. The
     * grant button is relabelled Retry and refetches accounts; the not-now link is relabelled
     * Logout, which writes false under KLMO, opens LoginActivity and finishes this screen, whose
     * onDestroy then stops the session service. The sheet cannot be cancelled, so one of the two
     * must be chosen.
     */
    public void showPermissionDialog(String msg) {
        final View permissionView = getLayoutInflater().inflate(R.layout.fragment_permission_dialog, null);
        final BottomSheetDialog permissionDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        final TextView tvMessage = permissionView.findViewById(R.id.tvPermissionExplanation);
        final Button btnGrant = permissionView.findViewById(R.id.btnGrant);
        final TextView tvNotNow = permissionView.findViewById(R.id.tvNotNow);

        tvMessage.setText(msg);
        btnGrant.setText(getString(R.string.str_retry));
        tvNotNow.setText(getString(R.string.menu_logout));

        btnGrant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                refreshAccounts(DashBoardNavigationActivity.this);
            }
        });

        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.editor.putBoolean("KLMO", false);
                sessionManager.editor.commit();
                Intent a = new Intent(DashBoardNavigationActivity.this, LoginActivity.class);
                startActivity(a);
                finish();
            }
        });

        permissionDialog.setContentView(permissionView);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    /**
     * Acts when the RESULT extra equals TRH: it stops the service and receiver first, so no second
     * timeout arrives, then shows the SessionLogout dialog on the app's current activity, whose OK
     * ends the process through this activity's onRetry. A missing RESULT makes equals throw on
     * null, which the catch only logs.
     */
    public BroadcastReceiver sessionTimeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppUtils.log("KDCC", "Session TimeOut!!!");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.getString("RESULT").equals("TRH")) {
                        stopSessionTimer(DashBoardNavigationActivity.this);
                        AppUtils.showErrorDialog(JnkApplication.currentActivity, DashBoardNavigationActivity.this.alertListener,
                                DashBoardNavigationActivity.this.getResources().getString(R.string.title_session_timeout), Constants.ErroDialogTag.SessionLogout,
                                DashBoardNavigationActivity.this.getResources().getString(R.string.str_okay), "");
                    }
                }
            } catch (Exception excep) {
                Log.e("KDCC", "" + excep.getMessage());
            }
        }
    };

    /**
     * Static wrapper over stopSessionService for code that holds a reference to this activity.
     */
    public static void stopSessionTimer(DashBoardNavigationActivity activity) {
        activity.stopSessionService();
    }

    /**
     * Does nothing unless the static flag says a receiver is registered. It unregisters first,
     * clears the flag, stops the service and cancels the service's static timer when it exists. If
     * unregistering throws IllegalArgumentException, as it does when this instance was not the one
     * that registered, the catch skips the rest, so the flag stays true and the service keeps
     * running.
     */
    public final void stopSessionService() {
        try {
            if (sessionReceiverRegistered) {
                this.unregisterReceiver(sessionTimeOutReceiver);
                sessionReceiverRegistered = false;
                this.stopService(new Intent(this.getApplicationContext(), SessionTimeOutService.class));
                AppUtils.log("KDCC", "Logout Service Stopped.");
                if (SessionTimeOutService.timeoutTimer != null) {
                    SessionTimeOutService.timeoutTimer.cancel();
                }
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Without a network it dismisses any earlier progress dialog and shows a no-network snackbar,
     * sending nothing. Otherwise it shows a non-cancelable progress dialog unless the activity is
     * finishing, then passes str2 as the service name and this as both result listeners. context
     * is cast to Activity, so it must be one.
     */
    public void sendRequest(Context context, JSONObject jsonObject, String str, String str2) {
        if (AppUtils.isNetworkConnected(context)) {
            if (!((Activity) context).isFinishing()) {
                this.progressDialog = ProgressDialog.show(context, "", str, true);
                this.progressDialog.setCancelable(false);
            }
            this.apiClient = ApiClient.getInstance(context);
            // The reply's handler is chosen later from ApiClient.getLastTag(), so the names passed
            // as str2 must match the names compared in onResponse.
            this.apiClient.sendRequest(str2, 1, jsonObject, this, this, this, this.rootView);
            return;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        AppUtils.showSnackbar(this.rootView, JnkApplication.instance, this.getString(R.string.no_network));
    }

    /**
     * Handles the positive button of dialogs whose listener is this activity. SessionLogout
     * finishes this task and the app's current activity, plus a FundTransferActivity in the
     * foreground when the current one is AllAcountsActivity, then ends the process. Logout sends
     * the logout request. DeregisterService ends the process after the server has confirmed.
     * FingerPrintAuthentication records No without a dialog, and FingerPrintDialog sends the
     * disable request with a result dialog.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag erroDialogTag) {
        if (erroDialogTag == Constants.ErroDialogTag.SessionLogout) {
            this.finishAffinity();
            this.finish();
            JnkApplication.currentActivity.finish();
            JnkApplication.currentActivity.finishAffinity();
            if (JnkApplication.currentActivity instanceof AllAcountsActivity && JnkApplication.getInstance().foregroundActivity instanceof FundTransferActivity) {
                JnkApplication.getInstance().foregroundActivity.finish();
                JnkApplication.getInstance().foregroundActivity.finishAffinity();
            }
            System.exit(0);
        } else if (erroDialogTag == Constants.ErroDialogTag.Logout) {
            // The Logout request's reply clears the local session and opens LoginActivity whatever
            // its status, in the Logout branch of onResponse.
            AccountRequest request = new AccountRequest(this, BaseRequest.SubAction.Logout, BaseRequest.Action.Logout);
            String mobileNo = SessionManager.getInstance().getValue("FKDC");
            JSONObject inputParam = request.params = new JSONObject();
            try {
                inputParam.put("language", "en_US");
                request.params.put("mobileNo", mobileNo);
                request.env.put("inputParam", request.params);
                request.env.put("entityId", "KOL");
            } catch (JSONException e) {
                Log.e("KDCC", "" + e.getMessage());
            }
            this.sendRequest(this,
                    request.env,
                    this.getString(R.string.please_wait),
                    "Logout");
        } else if (erroDialogTag == Constants.ErroDialogTag.DeregisterService) {
            this.finishAffinity();
            this.finish();
            System.exit(0);
        } else if (Constants.ErroDialogTag.FingerPrintAuthentication.equals(erroDialogTag)) {
            this.updateFingerprintStatus("No", false);
        } else if (Constants.ErroDialogTag.FingerPrintDialog.equals(erroDialogTag)) {
            this.setBiometricEnabled("N", true);
        }
    }

    /**
     * Reached from the negative button. The combined condition reduces to the FingerPrintDialog
     * tag alone, since that tag already passes the other two tests. Tapping the switch has already
     * unchecked it by the time the confirmation shows, so answering No turns it back on.
     */
    @Override
    public void onCancel(Constants.ErroDialogTag erroDialogTag) {
        if (erroDialogTag != Constants.ErroDialogTag.Logout && !Constants.ErroDialogTag.FingerPrintAuthentication.equals(erroDialogTag) && Constants.ErroDialogTag.FingerPrintDialog.equals(erroDialogTag)) {
            this.fingerprintSwitch.setChecked(true);
        }
    }

    /**
     * Dismisses the progress dialog and logs; no message is shown, and the cards and balances stay
     * as they were.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.progressDialog.dismiss();
        AppUtils.log("KDCC", volleyError.getMessage());
    }

    /**
     * Dispatches on the last request's tag: Logout, BalanceEnquiryService,
     * FetchAllAccountsService, disableService, EnableBiometricService and DisableBiometricService;
     * any other tag only dismisses the dialog. Replies carry status 00 for success and 01 for a
     * reported failure, each with a msg. A JSONException anywhere ends handling with nothing
     * shown, after the dialog has already been dismissed.
     */
    @Override
    public void onResponse(Object jsonResponse) {
        JSONObject responseObject = (JSONObject)jsonResponse;
        try {
            this.progressDialog.dismiss();
            AppUtils.log("KDCC", "Response :- " + responseObject.toString());
            // Local session state is cleared and LoginActivity started before the reply is read,
            // so logout completes on the device whatever the server answers; each status branch
            // then only shows msg.
            if (ApiClient.getLastTag().equalsIgnoreCase("Logout")) {
                this.stopSessionService();
                // The session id is cleared in both Constants and ApiClient, and UserModel is
                // emptied, so no later screen can reuse them.
                Constants.setSessionId(null);
                ApiClient.sessionId = "";
                UserModel.getInstance().clearInfo();
                this.startActivity(new Intent(this, LoginActivity.class));
                this.finishAffinity();
                this.finish();
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    String message = responseObject.getString("msg");
                    if (message != null && message.equals("Success")) {
                        AppUtils.showSnackbar(this.rootView, this, message);
                    } else {
                        AppUtils.showSnackbar(this.rootView, this, message);
                    }
                } else if (responseObject.has("status") && responseObject.getString("status").equals("01")) {
                    AppUtils.showSnackbar(this.rootView, this, responseObject.getString("msg"));
                } else {
                    String errorMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(this.rootView, JnkApplication.instance, errorMessage);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("BalanceEnquiryService")) {
                // getString throws on a missing key, so a success reply must carry both
                // availableBalance and ledgerBalance or handling stops at the catch.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    if (responseObject.has("responseParameter")) {
                        JSONObject balanceObject = responseObject.getJSONObject("responseParameter");
                        progressDialog.dismiss();
                        String availableBalance = balanceObject.getString("availableBalance");
                        String ledgerBalance = balanceObject.getString("ledgerBalance");

                        // Example: availableBalance "1500.5" is parsed and formatted into
                        // availableBalanceText; an empty ledgerBalance leaves ledgerBalanceText as
                        // it was and keeps the stored ledger value on the account below.
                        if (availableBalance != null) {
                            this.availableBalanceText = AppUtils.formatBalanceWithDrCr(Double.parseDouble(availableBalance));
                        }
                        if (ledgerBalance != null && !ledgerBalance.isEmpty()) {
                            this.ledgerBalanceText = AppUtils.formatBalanceWithDrCr(Double.parseDouble(ledgerBalance));
                        }

                        // The account at the current pager position receives the new balance, is
                        // marked as needing no update and visible, and keeps its stored ledger
                        // value when the reply's is empty.
                        AccountModel currentAccount = accountList.get(viewPager.getCurrentItem());
                        if (currentAccount != null) {
                            currentAccount.setBalance(availableBalance);
                            currentAccount.setBalanceUpdateRequired(false);
                            currentAccount.setBalanceVisible(true);
                            currentAccount.setLedgerBalance(ledgerBalance != null && !ledgerBalance.isEmpty() ? ledgerBalance : currentAccount.getLedgerBalance());
                        }

                        // The balance text is taken from the current page found by tag, while the
                        // eye icon is taken from accountCardView, which onPageScrolled keeps
                        // pointing at the current page.
                        View view = viewPager.findViewWithTag("account" + viewPager.getCurrentItem());
                        TextView accountBalanceView = view.findViewById(R.id.tvAccountBalance);
                        TextView tv_bal_type = view.findViewById(R.id.tv_bal_type);

                        ImageView btnBalEnquiry = accountCardView.findViewById(R.id.bal_visibility);
                        int btnResource = R.drawable.ic_eye_hide;
                        btnBalEnquiry.setImageResource(btnResource);

                        // overdraft and cash credit accounts show the ledger balance
                        if (currentAccount != null && currentAccount.getAccTypeCode() != null && (currentAccount.getAccTypeCode().equalsIgnoreCase("ODA") || currentAccount.getAccTypeCode().equalsIgnoreCase("CCA"))) {
                            // ODA and CCA show the account's ledger balance. When the reply had no
                            // ledger value, the earlier stored one is used instead. If neither has one,
                            // the balance is masked.
                            String storedLedgerBalance = currentAccount.getLedgerBalance();
                            this.ledgerBalanceText = storedLedgerBalance != null && !storedLedgerBalance.isEmpty() ? AppUtils.formatBalanceWithDrCr(Double.parseDouble(storedLedgerBalance)) : "XXXX";
                            accountBalanceView.setText(this.ledgerBalanceText);
                        } else {
                            accountBalanceView.setText(this.availableBalanceText);
                        }
                    }
                } else {
                    // On a non-00 status the balance on accountCardView is masked as XXXX at 25sp
                    // and the server message is shown with tag BalEnq, which onRetry and onCancel
                    // do nothing for.
                    String errorMessage = responseObject.getString("msg");
                    TextView view = this.accountCardView.findViewById(R.id.tvAccountBalance);
                    view.setText("XXXX");
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                    AppUtils.showErrorDialog(this, this.alertListener,
                            errorMessage, Constants.ErroDialogTag.BalEnq,
                            this.getResources().getString(R.string.str_okay), "");
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("FetchAllAccountsService")) {
                // Without responseParameter the reply is ignored apart from the dialog already
                // dismissed, and the cards on screen stay as they are.
                if (responseObject.has("responseParameter")) {
                    progressDialog.dismiss();
                    if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                        JSONObject accountsObject = responseObject.getJSONObject("responseParameter");
                        if (accountsObject.length() > 0) {
                            JSONArray accountsArray = accountsObject.getJSONArray("accountList");
                            if (accountsArray.length() > 0) {
                                // UserModel's list is cleared and refilled only when the server
                                // returns at least one account, so an empty accountList keeps the
                                // previously known accounts.
                                UserModel.getInstance().accounts.clear();
                                for (int i = 0; i < accountsArray.length(); i++) {
                                    AccountModel debitAccount = new Gson().fromJson(accountsArray.getString(i), AccountModel.class);
                                    UserModel.getInstance().accounts.add(debitAccount);
                                }
                            }
                            // The value under MAX_NO_OF_CHEQUE_BOOKS is stored as
                            // UserModel.referralCode; optString does not throw when this key or
                            // FinancialYear is absent.
                            String referralCode = accountsObject.optString("MAX_NO_OF_CHEQUE_BOOKS");
                            UserModel.getInstance().referralCode = referralCode;
                            this.financialYear = accountsObject.optString("FinancialYear");
                        }
                    } else if (responseObject.has("status") && responseObject.getString("status").equals("01")) {
                        showPermissionDialog(responseObject.getString("msg"));
                    } else {
                        String errorMessage = responseObject.getString("msg");
                        AppUtils.showSnackbar(this.rootView, JnkApplication.instance, errorMessage);
                    }
                    // The old cards are cleared unless the first one is the placeholder, so on the
                    // first fetch the placeholder survives until the accounts are appended. This
                    // rebuild runs for every status once responseParameter exists, so a 01 or
                    // error reply rebuilds the pager from whatever UserModel already holds.
                    // Accounts of types other than the four below are not shown.
                    if (!this.accountList.isEmpty() && !"XXXXX".equals(this.accountList.get(0).getAccNum())) {
                        this.accountList.clear();
                    }
                    this.accountList.addAll(UserModel.getInstance().filterAccountsByTypeCode(UserModel.getInstance().accounts, "SBA"));
                    this.accountList.addAll(UserModel.getInstance().filterAccountsByTypeCode(UserModel.getInstance().accounts, "CAA"));
                    this.accountList.addAll(UserModel.getInstance().filterAccountsByTypeCode(UserModel.getInstance().accounts, "CCA"));
                    this.accountList.addAll(UserModel.getInstance().filterAccountsByTypeCode(UserModel.getInstance().accounts, "ODA"));
                    // drop the placeholder card added in onCreate
                    if (this.accountList != null && this.accountList.size() > 1 && "XXXXX".equals(this.accountList.get(0).getAccNum())) {
                        this.accountList.remove(0);
                    }
                    // A new adapter is set instead of notifying the old one, and the transformer
                    // and dots indicator are attached again to follow it.
                    this.accountPagerAdapter = new AccountCardAdapter(this, this.accountList);
                    this.viewPager.setAdapter(this.accountPagerAdapter);
                    this.viewPager.setPageTransformer(true, new CardPageTransformer());
                    this.dotsIndicator.setViewPager(this.viewPager);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("disableService")) {
                // On 00, SessionManager is cleared before the DeregisterService dialog, whose OK
                // ends the process in onRetry; a 01 or other status only shows msg.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    SessionManager.getInstance().clear();
                    AppUtils.showErrorDialog(this, this.alertListener, responseObject.getString("msg"), Constants.ErroDialogTag.DeregisterService, "OK", "");
                } else if (responseObject.has("status") && responseObject.getString("status").equals("01")) {
                    String statusMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(this.rootView, this, statusMessage);
                } else {
                    String errMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(this.rootView, JnkApplication.instance, errMessage);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("EnableBiometricService")) {
                // Success stores Yes, shows the success dialog and checks the switch; failure
                // shows msg and unchecks it, leaving the stored status unchanged.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    this.updateFingerprintStatus("Yes", true);
                    this.fingerprintSwitch.setChecked(true);
                } else {
                    String warningMsg = responseObject.getString("msg");
                    AppUtils.showSnackbar(this.rootView, JnkApplication.instance, warningMsg);
                    this.fingerprintSwitch.setChecked(false);
                }
            } else if (ApiClient.getLastTag().equalsIgnoreCase("DisableBiometricService")) {
                // Success stores No, showing a dialog only when the request came with
                // fromRegistration true; failure shows msg and turns the switch back on.
                if (responseObject.has("status") && responseObject.getString("status").equals("00")) {
                    this.updateFingerprintStatus("No", this.biometricUpdatePending);
                    this.fingerprintSwitch.setChecked(false);
                } else {
                    String failMessage = responseObject.getString("msg");
                    AppUtils.showSnackbar(this.rootView, JnkApplication.instance, failMessage);
                    this.fingerprintSwitch.setChecked(true);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.getMessage();
        }
    }

    /**
     * Chains the photo flow: code 1 (gallery) and code 2 (camera) each start the crop screen with
     * code 3, and code 3 shows and saves the cropped image. Any cancelled result clears
     * profileImagePath. pathUri is read on entry, before code 1 overwrites the field, and is used
     * by code 3 as the crop output path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File imageFile;
        AppUtils.log("KDCC", "onActivityResult : " + resultCode + " " + data);
        String pathUri = this.profileImagePath;
        if (resultCode != Activity.RESULT_CANCELED) {
            String getRealPath;
            switch (requestCode) {
                case 1:
                    if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                        pickedImageUri = data.getData();
                        getRealPath = null;
                        if (pickedImageUri == null) {
                            getRealPath = null;
                        } else {
                            Cursor cursor = null;
                            try {
                                // _data is the MediaStore column holding the file path; a null
                                // cursor falls back to the URI's own path, and a missing column or
                                // empty cursor leaves the path null.
                                String[] projection = new String[]{"_data"};
                                cursor = this.getContentResolver().query(pickedImageUri, projection, null, null, null);
                                if (cursor != null) {
                                    int columnIndex = cursor.getColumnIndex("_data");
                                    // A missing column or an empty cursor leaves the path null,
                                    // and finally still closes the cursor.
                                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                                        getRealPath = cursor.getString(columnIndex);
                                    }
                                } else {
                                    getRealPath = pickedImageUri.getPath();
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                        // This value is replaced at once by createImageFile below, so the later
                        // steps see the crop output path rather than the gallery path.
                        this.profileImagePath = getRealPath;
                        try {
                            imageFile = this.createImageFile();
                            // The crop screen reads the picked URI as its data and writes into the
                            // new file given as output; the 1:1 aspect and 200 by 200 output make
                            // a square image for the circular views. Any exception is swallowed
                            // and no crop starts.
                            Uri imageUri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(JnkApplication.instance, "com.misanor.kdcc", imageFile) : Uri.fromFile(imageFile);
                            Uri cUri = this.pickedImageUri;
                            Context context = this.getApplicationContext();
                            Intent cropActivity = new Intent(context, CropImage.class);
                            cropActivity.putExtra("aspectX", 1);
                            cropActivity.putExtra("aspectY", 1);
                            cropActivity.putExtra("outputX", 200);
                            cropActivity.putExtra("outputY", 200);
                            cropActivity.putExtra("output", imageUri);
                            cropActivity.putExtra("scale", true);
                            cropActivity.putExtra("scaleUpIfNeeded", true);
                            cropActivity.putExtra("noFaceDetection", false);
                            cropActivity.putExtra("circleCrop", true);
                            cropActivity.putExtra("outputFormat", (String) null);
                            cropActivity.putExtra("outputQuality", 100);
                            cropActivity.putExtra("outlineColor", -16537100);
                            cropActivity.putExtra("outlineCircleColor", -1112874);
                            if (cUri != null) {
                                cropActivity.setData(cUri);
                            }
                            this.startActivityForResult(cropActivity, 3);
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    break;
                case 2:
                    // The photo was written to the file created in openCamera, whose path is still
                    // in profileImagePath; that same file is given to the crop screen as both
                    // source and output, so the crop replaces the original photo.
                    if (resultCode == Activity.RESULT_OK) {
                        Uri uri;
                        imageFile = new File(profileImagePath);
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(JnkApplication.instance, "com.misanor.kdcc", imageFile);
                        } else {
                            uri = Uri.fromFile(imageFile);
                        }
                        Context context = this.getApplicationContext();
                        Intent cropIntent = new Intent(context, CropImage.class);
                        cropIntent.putExtra("aspectX", 1);
                        cropIntent.putExtra("aspectY", 1);
                        cropIntent.putExtra("outputX", 200);
                        cropIntent.putExtra("outputY", 200);
                        cropIntent.putExtra("output", uri);
                        cropIntent.putExtra("scale", true);
                        cropIntent.putExtra("scaleUpIfNeeded", true);
                        cropIntent.putExtra("noFaceDetection", false);
                        cropIntent.putExtra("circleCrop", true);
                        cropIntent.putExtra("outputFormat", (String) null);
                        cropIntent.putExtra("outputQuality", 100);
                        cropIntent.putExtra("outlineColor", -16537100);
                        cropIntent.putExtra("outlineCircleColor", -1112874);
                        if (uri != null) {
                            cropIntent.setData(uri);
                        }
                        this.startActivityForResult(cropIntent, 3);
                    }
                    break;
                case 3:
                    // Both images are decoded from the crop output file and its path is saved; a
                    // result that is neither OK nor cancelled shows an unable-to-crop message
                    // instead.
                    if (resultCode == Activity.RESULT_OK) {
                        this.profileImage.setImageBitmap(BitmapFactory.decodeFile(pathUri));
                        this.drawerProfileImage.setImageBitmap(BitmapFactory.decodeFile(this.profileImagePath));
                        SessionManager sessionManager = SessionManager.getInstance();
                        // The key XWE is the one onCreate reads the photo path from on the
                        // next launch; removing the photo writes null to the same key.
                        sessionManager.putString("XWE", this.profileImagePath);
                        sessionManager.editor.commit();
                        AppUtils.showSnackbar(this.profileImage, JnkApplication.instance, this.getString(R.string.msg_profile_pic_updated));
                    } else {
                        AppUtils.showSnackbar(this.profileImage, JnkApplication.instance, this.getString(R.string.msg_unable_to_crop));
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            // A cancel at any step forgets the path, so a later code-3 result would have nothing
            // to show.
            this.profileImagePath = null;
        }
    }

    /**
     * Back first closes an open drawer; otherwise it asks whether to log out, and the answer goes
     * to ExitAppErrorListener rather than to onRetry.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        } else {
            AppUtils.showErrorDialog(this,
                    new ExitAppErrorListener(this),
                    this.getResources().getString(R.string.str_logout_msg_one),
                    Constants.ErroDialogTag.Logout,
                    this.getResources().getString(R.string.str_yes),
                    this.getResources().getString(R.string.str_no));
        }
    }

    /**
     * Routes tile and profile clicks by view id. The three AllAcountsActivity entries differ only
     * in the flowIdentifier extra: Accounts, Loan or Deposits. The services tile passes the
     * financial year from the last account fetch, which is null before that reply arrives.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The drawer photo closes the drawer before the picker dialog opens; the header photo
        // opens it directly.
        if (id == R.id.dp_circular_view) {
            ((DrawerLayout) this.findViewById(R.id.drawer_layout)).closeDrawer(8388611);
            this.showProfilePictureDialog();
        } else if (id == R.id.imageView_dp) {
            this.showProfilePictureDialog();
        } else if (id == R.id.tvViewAccounts) {
            Intent a = new Intent(this, AllAcountsActivity.class);
            a.putExtra("flowIdentifier", "Accounts");
            this.startActivity(a);
        } else if (id == R.id.layoutLoans) {
            Intent a = new Intent(this, AllAcountsActivity.class);
            a.putExtra("flowIdentifier", "Loan");
            this.startActivity(a);
        } else if (id == R.id.layoutFundTransfer) {
            Intent a = new Intent(this, FundTransferActivity.class);
            a.putExtra("flowIdentifier", DashBoardNavigationActivity.dashboardClassName);
            this.startActivity(a);
        } else if (id == R.id.layoutDeposits) {
            Intent a = new Intent(this, AllAcountsActivity.class);
            a.putExtra("flowIdentifier", "Deposits");
            this.startActivity(a);
        } else if (id == R.id.layoutBillPay) {
            Intent b = new Intent(this, OmniBBPSActivity.class);
            this.startActivity(b);
        } else if (id == R.id.layoutDebitcard) {
            Intent b = new Intent(this, DebitCardControlActivity.class);
            this.startActivity(b);
        } else if (id == R.id.layoutServices) {
            Intent a = new Intent(this, NavigationDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("FinancialYear", this.financialYear);
            a.putExtras(bundle);
            this.startActivity(a);
        } else if (id == R.id.layoutWhatsNew) {
            Intent a = new Intent(this, WebLoadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("WEBURL", this.getResources().getString(R.string.str_whats_new_redirect_link));
            bundle.putString("activityTitle", this.getResources().getString(R.string.str_hdr_whats_new));
            bundle.putBoolean("SHOWHELP", true);
            a.putExtras(bundle);
            this.startActivity(a);
        }
    }

    /**
     * Sets up the screen in a fixed order: screenshot protection before the content view, the
     * session timer, views and click listeners, the placeholder card and account fetch, the
     * drawer, the fingerprint row, the drawer header, and last the pager listener that wires each
     * card's buttons.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        AppUtils.preventScreenshots(this);
        this.setContentView(R.layout.activity_dash_navigation);
        this.dotsIndicator = this.findViewById(R.id.worm_dots_indicator);
        this.viewPager = this.findViewById(R.id.view_pager);
        this.fingerprintStatus = SessionManager.getInstance().getValue("IFE");
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // When no dashboard holds the receiver, a service left running is stopped first, so the
        // startService below starts it anew.
        try {
            if (!sessionReceiverRegistered) {
                Intent stopIntent = new Intent(this.getApplicationContext(), SessionTimeOutService.class);
                this.stopService(stopIntent);
            }
        } catch (Exception ignored) {
        }

        if (!sessionReceiverRegistered) {
            // The timeout receiver listens for broadcasts with action com.misanor.kdcc. The service
            // is started only after registration, so no early broadcast is missed.
            if (Build.VERSION.SDK_INT >= 33) {
                this.registerReceiver(this.sessionTimeOutReceiver, new IntentFilter("com.misanor.kdcc"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.registerReceiver(this.sessionTimeOutReceiver, new IntentFilter("com.misanor.kdcc"));
            }
            Intent startIntent = new Intent(this.getApplicationContext(), SessionTimeOutService.class);
            this.startService(startIntent);
            sessionReceiverRegistered = true;
        }

        this.rootView = this.findViewById(R.id.cldashActivity);
        this.accountsLinkText = this.findViewById(R.id.tvViewAccounts);
        this.lastLoginText = this.findViewById(R.id.tvLastLogin);
        this.customerNameText = this.findViewById(R.id.tvCustomerName);
        this.profileImage = this.findViewById(R.id.imageView_dp);
        this.helpButton = this.findViewById(R.id.ib_help);
        this.loansLayout = this.findViewById(R.id.layoutLoans);
        this.fundTransferLayout = this.findViewById(R.id.layoutFundTransfer);
        this.depositsLayout = this.findViewById(R.id.layoutDeposits);
        this.servicesLayout = this.findViewById(R.id.layoutServices);
        this.whatsNewLayout = this.findViewById(R.id.layoutWhatsNew);
        this.billPayLayout = this.findViewById(R.id.layoutBillPay);
        this.debitCardLayout = this.findViewById(R.id.layoutDebitcard);
        this.fundTransferLayout.setOnClickListener(this);

        String customerName = SessionManager.getInstance().getValue("VFKS");
        String lastSignInStr = SessionManager.getInstance().getValue("QRWT");

        this.loansLayout.setOnClickListener(this);
        this.depositsLayout.setOnClickListener(this);
        this.servicesLayout.setOnClickListener(this);
        this.whatsNewLayout.setOnClickListener(this);
        this.billPayLayout.setOnClickListener(this);
        this.debitCardLayout.setOnClickListener(this);
        this.profileImage.setOnClickListener(this);
        this.accountsLinkText.setOnClickListener(this);
        // accountList and alertListener are set before getAllAccounts, because the reply and its
        // dialogs use both.
        this.accountList = new ArrayList<>();
        this.alertListener = this;
        this.customerNameText.setText(customerName);
        this.lastLoginText.setText(String.format(this.getResources().getString(R.string.str_last_login), lastSignInStr));
        // placeholder card shown until the accounts are fetched
        AccountModel accountModel = new AccountModel();
        accountModel.setAccNum("XXXXX");
        accountModel.setAccType("XXXXX");
        accountModel.setBalance("XXXX");
        accountModel.setCurrencyCode("INR");
        this.accountList.add(accountModel);
        this.accountPagerAdapter = new AccountCardAdapter(this, this.accountList);
        this.viewPager.setAdapter(this.accountPagerAdapter);
        this.viewPager.setPageTransformer(true, new CardPageTransformer());
        this.dotsIndicator.setViewPager(this.viewPager);
        // The fetch goes out while the placeholder card is on screen; its reply swaps in the real
        // cards.
        this.getAllAccounts();

        DrawerLayout drawerLayout = this.findViewById(R.id.drawer_layout);
        NavigationView navigationView = this.findViewById(R.id.nav_view);
        // The toggle links the toolbar's navigation icon to the drawer, and syncState sets the
        // icon to match the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colours instead of tinting them.
        navigationView.setItemIconTintList(null);
        View headerView = navigationView.getHeaderView(0);
        ViewGroup logoutViewGroup = this.findViewById(R.id.logout_view);
        TextView versionText = this.findViewById(R.id.tv_version);

        String versionName = "1.3.6";
        versionText.setText(String.format(this.getResources().getString(R.string.str_version), versionName));

        // Passes alertListener, so Yes reaches the Logout branch of onRetry and sends the logout
        // request; the back button asks the same question through a different listener.
        logoutViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showErrorDialog(DashBoardNavigationActivity.this,
                        DashBoardNavigationActivity.this.alertListener,
                        DashBoardNavigationActivity.this.getResources().getString(R.string.str_logout_msg_one),
                        Constants.ErroDialogTag.Logout,
                        DashBoardNavigationActivity.this.getResources().getString(R.string.str_yes),
                        DashBoardNavigationActivity.this.getResources().getString(R.string.str_no));
            }
        });

        this.fingerprintContainer = this.findViewById(R.id.fingerprint_view);
        this.fingerprintSwitch = this.findViewById(R.id.switch_fingerprint);

        // IFE is read again: null means fingerprint login was never decided, so the device checks
        // run and may open the enrol sheet at once; Yes and No show the row with the switch set to
        // match; any other value, such as NotAvailable, hides it, as does an exception.
        try {
            this.fingerprintStatus = SessionManager.getInstance().getValue("IFE");
            if (this.fingerprintStatus == null) {
                this.checkFingerprint();
            } else if (this.fingerprintStatus.equalsIgnoreCase("Yes")) {
                this.fingerprintContainer.setVisibility(View.VISIBLE);
                this.fingerprintEnabled = true;
                this.fingerprintSwitch.setChecked(true);
            } else if (this.fingerprintStatus.equalsIgnoreCase("No")) {
                this.fingerprintContainer.setVisibility(View.VISIBLE);
                this.fingerprintEnabled = false;
                this.fingerprintSwitch.setChecked(false);
            } else {
                this.fingerprintEnabled = false;
                this.fingerprintContainer.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
            this.fingerprintContainer.setVisibility(View.GONE);
        }
        this.fingerprintSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When off, tapping goes through the full device check and enrol sheet. When on,
                // it asks for confirmation, and the answer arrives in onRetry or
                // onCancel.
                if (!DashBoardNavigationActivity.this.fingerprintEnabled) {
                    DashBoardNavigationActivity.this.checkFingerprint();
                } else {
                    DashBoardNavigationActivity.this.getString(R.string.str_confirmation);
                    // The confirmation is tagged FingerPrintDialog: Yes sends the disable request
                    // with a result dialog, and No lets onCancel turn the switch back on.
                    AppUtils.showErrorDialog(DashBoardNavigationActivity.this,
                            DashBoardNavigationActivity.this.alertListener,
                            Constants.ErroDialogTag.FingerPrintDialog,
                            DashBoardNavigationActivity.this.getString(R.string.do_you_want_to_disable_biometric_fingerprint_for_login_mobile_app),
                            DashBoardNavigationActivity.this.getString(R.string.btn_yes),
                            DashBoardNavigationActivity.this.getString(R.string.btn_no));
                }
            }
        });
        this.drawerProfileImage = headerView.findViewById(R.id.dp_circular_view);
        this.lastSyncText = headerView.findViewById(R.id.tv_last_sync);
        this.drawerNameText = headerView.findViewById(R.id.tv_name);
        this.drawerNameText.setText(customerName);
        this.lastSyncText.setText(String.format(this.getResources().getString(R.string.str_last_login), lastSignInStr));
        this.drawerProfileImage.setOnClickListener(this);
        // The saved path under XWE is decoded directly; if the file is gone, decodeFile returns
        // null and the views show no image.
        if (SessionManager.getInstance().getValue("XWE") != null) {
            this.drawerProfileImage.setImageBitmap(BitmapFactory.decodeFile(SessionManager.getInstance().getValue("XWE")));
            this.profileImage.setImageBitmap(BitmapFactory.decodeFile(SessionManager.getInstance().getValue("XWE")));
            this.profileImagePath = SessionManager.getInstance().getValue("XWE");
        } else {
            this.drawerProfileImage.setImageResource(R.drawable.ic_account_circle);
            this.profileImage.setImageResource(R.drawable.ic_account_circle);
        }
        // Card buttons are wired here rather than in the adapter: on every scroll callback the
        // current page is found by tag, its mini-statement, detail, balance-refresh and visibility
        // buttons get new listeners, and the balance label reads ledger for ODA and CCA and
        // available otherwise. Until the first callback these views are unset.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
                DashBoardNavigationActivity.this.accountCardView = DashBoardNavigationActivity.this.viewPager.findViewWithTag("account" + DashBoardNavigationActivity.this.viewPager.getCurrentItem());

                DashBoardNavigationActivity.this.balanceVisibilityIcon = (ImageView) DashBoardNavigationActivity.this.accountCardView.findViewById(R.id.ivBalEnquiry);
                DashBoardNavigationActivity.this.miniStatementButton = DashBoardNavigationActivity.this.accountCardView.findViewById(R.id.btnMiniStatement);
                TextView view = DashBoardNavigationActivity.this.accountCardView.findViewById(R.id.tv_bal_type);
                AccountModel accountModel = DashBoardNavigationActivity.this.accountList.get(DashBoardNavigationActivity.this.viewPager.getCurrentItem());
                if (accountModel != null && accountModel.getAccTypeCode() != null && (accountModel.getAccTypeCode().equalsIgnoreCase("ODA") || accountModel.getAccTypeCode().equalsIgnoreCase("CCA"))) {
                    view.setText(DashBoardNavigationActivity.this.getString(R.string.ledger_balance));
                } else {
                    view.setText(DashBoardNavigationActivity.this.getString(R.string.available_balance));
                }
                Button detailButton = DashBoardNavigationActivity.this.accountCardView.findViewById(R.id.btnAccountDetail);
                DashBoardNavigationActivity.this.miniStatementButton.setOnClickListener(new OpenAccountInfoFirstTabListener(DashBoardNavigationActivity.this));
                detailButton.setOnClickListener(new OpenAccountInfoSecondTabListener(DashBoardNavigationActivity.this));
                ImageView balVisibilityIcon = DashBoardNavigationActivity.this.accountCardView.findViewById(R.id.bal_visibility);

                DashBoardNavigationActivity.this.balanceVisibilityIcon.setOnClickListener(new BalanceRefreshClickListener(DashBoardNavigationActivity.this));
                balVisibilityIcon.setOnClickListener(new BalanceVisibilityToggleListener(DashBoardNavigationActivity.this,balVisibilityIcon));
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        return true;
    }

    /**
     * The service is stopped before the reference is cleared, so the flag is already false when
     * clearActivityReference checks it and the app-wide reference to this activity can be
     * released.
     */
    @Override
    public void onDestroy() {
        this.stopSessionService();
        this.clearActivityReference();
        super.onDestroy();
    }

    /**
     * Help shows a tooltip anchored to helpButton and notify opens NotificationActivity; the super
     * result is returned for every item, including these two.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        if (menuId == R.id.action_help) {
            AppUtils.showTooltip(this, this.getResources().getString(R.string.dashboard_help_text), this.helpButton);
        } else if (menuId == R.id.action_notify) {
            this.startActivity(new Intent(this, NotificationActivity.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Releases the app-wide reference when it points here and no timeout receiver is registered;
     * onResume sets it again.
     */
    @Override
    public void onPause() {
        this.clearActivityReference();
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Any entry of -1 marks the whole request as refused, and an empty result is treated the same,
     * both showing the settings dialog. When granted, 101 calls openCamera and 102
     * requestGalleryAccess again, and each now finds the permission and continues. Example:
     * results [0, -1] stop at the second entry and show the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean isAllowed = false;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == -1) {
                    isAllowed = false;
                    break;
                }
                isAllowed = true;
            }
            if (isAllowed) {
                if (requestCode == 101) {
                    this.openCamera();
                } else if (requestCode == 102) {
                    this.requestGalleryAccess();
                } else {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            } else {
                this.showStoragePermissionDialog();
            }
        } else {
            this.showStoragePermissionDialog();
        }
    }

    /**
     * Restores the UserModel and session id saved under the two keys in onSaveInstanceState, each
     * only when it is present in the bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            if (bundle.getParcelable("KEY_USER_MODEL") != null) {
                UserModel.getInstance().setInfo((UserModel) bundle.getParcelable("KEY_USER_MODEL"));
            }
            if (bundle.getString("KEY_SESSION_ID") != null) {
                AppUtils.log("TAG", bundle.getString("KEY_SESSION_ID"));
                Constants.setSessionId(bundle.getString("KEY_SESSION_ID"));
            }
        }
    }

    /**
     * Each return to the dashboard clears the fund-transfer model, sets pinChangeRequired on
     * UserModel and makes this the app's current activity, which the timeout dialog and
     * clearActivityReference rely on.
     */
    @Override
    public void onResume() {
        AppUtils.log("TAG", "onResume()");
        super.onResume();
        FundTransferModel.getInstance().clear();
        UserModel.getInstance().pinChangeRequired = true;
        JnkApplication.currentActivity = this;
    }

    /**
     * UserModel is saved as a Parcelable and the static session id as a string, under the keys
     * onRestoreInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("KEY_USER_MODEL", UserModel.getInstance());
        bundle.putString("KEY_SESSION_ID", Constants.sessionId);
    }

    /**
     * Calls SessionTimeOutService.resetTimer on every touch, key or trackball event that reaches
     * this activity.
     */
    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }

    /**
     * Required by PinPadDialog.PinCompletedListener; this activity takes no action on a completed
     * PIN itself.
     */
    @Override
    public void onPinCompleted(String s) {
    }

    /**
     * The drawer's menu: it opens the screens that only the drawer leads to. The guest screens
     * open in LoginActivity under their flowIdentifier; de-registering asks first, then takes the
     * transaction PIN (PinAuthDialogHandler) and sends DisableServices.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        ((DrawerLayout) this.findViewById(R.id.drawer_layout)).closeDrawer(8388611);
        if (id == R.id.nav_settings) {
            this.startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_contact_us) {
            this.openLoginFlow(ContactUsFragment.TAG);
        } else if (id == R.id.nav_locate_us) {
            this.openLoginFlow(BranchListFragment.TAG);
        } else if (id == R.id.nav_whats_new) {
            this.openLoginFlow(WhatsNewFragment.TAG);
        } else if (id == R.id.nav_faq) {
            this.openLoginFlow(FaqFragment.TAG);
        } else if (id == R.id.nav_feedback) {
            this.openLoginFlow(FeedbackFragment.TAG);
        } else if (id == R.id.nav_about_us) {
            this.openLoginFlow(AboutUsFragment.TAG);
        } else if (id == R.id.nav_deregister) {
            // The de-register question goes to PinAuthDialogHandler; the same DeregisterService
            // tag is later used by the disableService success dialog, whose OK in onRetry ends the
            // process.
            AppUtils.showErrorDialog(this,
                    new PinAuthDialogHandler(this),
                    this.getResources().getString(R.string.str_deregister_confirm),
                    Constants.ErroDialogTag.DeregisterService,
                    this.getResources().getString(R.string.str_yes),
                    this.getResources().getString(R.string.str_no));
        } else {
            // An unknown item returns false, so the navigation view does not mark it as selected.
            return false;
        }
        return true;
    }

    /** LoginActivity showing one guest screen; back from it returns here. */
    public final void openLoginFlow(String flowIdentifier) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("flowIdentifier", flowIdentifier);
        this.startActivity(intent);
    }

    /**
     * Callback for one fingerprint scan: it counts failed matches, shows each error, help or
     * failure text as a snackbar over the sheet, and on success reports "Y" to the server unless
     * the scan was cancelled.
     */
    public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
        /**
         * Counts onAuthenticationFailed calls; errors and help messages do not change it.
         */
        public int failedAttempts = 0;
        /**
         * Created with the callback, passed to authenticate in showFingerprintSheet, and cancelled
         * at most once through cancelAuthentication.
         */
        public CancellationSignal cancellationSignal = new CancellationSignal();
        public Context context;

        public FingerprintAuthCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onAuthenticationError(int n, CharSequence charSequence) {
            String sb2 = "Fingerprint Authentication error\n" +
                    charSequence;
            this.handleAuthResult(sb2, false);
        }

        @Override
        public void onAuthenticationFailed() {
            // The count is raised before handleAuthResult reads it, so the fifth failure itself
            // triggers the limit.
            ++this.failedAttempts;
            this.handleAuthResult("Fingerprint Authentication failed.", false);
        }

        @Override
        public void onAuthenticationHelp(int n, CharSequence charSequence) {
            String sb2 = "Fingerprint Authentication help\n" + charSequence;
            this.handleAuthResult(sb2, false);
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
            this.handleAuthResult("Fingerprint Authentication succeeded.", true);
        }

        /**
         * A signal already cancelled is left alone; fingerprintCancelled is set before cancelling,
         * so any result arriving afterwards is handled as a failure.
         */
        public void cancelAuthentication() {
            CancellationSignal cancellationSignal = this.cancellationSignal;
            if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
                DashBoardNavigationActivity.this.fingerprintCancelled = true;
                this.cancellationSignal.cancel();
            }
        }

        /**
         * A success while fingerprintCancelled is set is treated as a failure. Example: four
         * failed matches show four snackbars; the fifth closes the sheet, cancels the scan and
         * clears fingerprintManager. Later error or help calls leave the count at 5 and enter that
         * block again, but fingerprintLockedOut lets the FingerPrintAuthentication dialog appear
         * once per activity, and its OK records No in onRetry.
         */
        public void handleAuthResult(String string2, Boolean bl) {
            if (!bl.booleanValue() || DashBoardNavigationActivity.this.fingerprintCancelled) {
                Snackbar.make(DashBoardNavigationActivity.this.fingerprintDialog.getWindow().getDecorView(), string2, -1).show();
                // give up after five failed attempts
                if (this.failedAttempts == 5) {
                    if (DashBoardNavigationActivity.this.fingerprintDialog.isShowing()) {
                        DashBoardNavigationActivity.this.fingerprintDialog.dismiss();
                    }
                    this.cancelAuthentication();
                    DashBoardNavigationActivity.this.fingerprintManager = null;
                    if (!DashBoardNavigationActivity.this.fingerprintLockedOut) {
                        DashBoardNavigationActivity.this.fingerprintLockedOut = true;
                        DashBoardNavigationActivity.this.getString(R.string.title_error);
                        AppUtils.showErrorDialog(DashBoardNavigationActivity.this, DashBoardNavigationActivity.this.alertListener, Constants.ErroDialogTag.FingerPrintAuthentication, DashBoardNavigationActivity.this.getResources().getString(R.string.fingerprint_authentication_failed), DashBoardNavigationActivity.this.getString(R.string.btn_ok), "");
                    }
                }
            } else {
                if (DashBoardNavigationActivity.this.fingerprintDialog.isShowing()) {
                    DashBoardNavigationActivity.this.fingerprintDialog.dismiss();
                }
                // The enable reply then stores Yes, shows the success dialog and checks the
                // switch; it does not read biometricUpdatePending.
                DashBoardNavigationActivity.this.setBiometricEnabled("Y", true);
            }
        }
    }

}
