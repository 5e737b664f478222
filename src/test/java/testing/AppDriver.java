package testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.misanor.kdcc.R;
import com.misanor.kdcc.SplashActivity;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.fundTransfer.model.FundTransferModel;
import com.misanor.kdcc.registration.LoginActivity;
import com.misanor.kdcc.utils.Constants;

import app.network.ApiClient;
import app.util.SessionManager;

import middleware.AppHost;
import middleware.MiddlewareServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

/**
 * Runs the app as a user does, under Robolectric (the phone) against the stand-in server: starts
 * the launcher, follows each activity the app starts, taps and types on what the screen shows, and
 * waits while the app talks to the server. The phone is the host's: its signature, device id and
 * SIM come from AppHost.
 */
public final class AppDriver {

    private static final long TIMEOUT_MS = 15000;

    public final Application app;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private String[] simNumbers = {};
    private int[] simIds = {};
    private int lastSimId;

    private AppDriver() throws Exception {
        MiddlewareServer.stop();
        MiddlewareServer.start();
        app = RuntimeEnvironment.getApplication();
        AppHost.installSignature(app);
        host.AndroidKeyStoreProvider.install();
        // Spinners as on a phone: a selection reports once, and a repeated one is no change.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The app keeps these in static fields; a new run of the app starts without them.
        ApiClient.instance = null;
        ApiClient.sessionId = "";
        Constants.sessionId = null;
        FundTransferModel.getInstance().clear();
        com.misanor.kdcc.common.model.UserModel.getInstance().clearInfo();
        com.misanor.kdcc.dashboard.DashBoardNavigationActivity.sessionReceiverRegistered = false;
        com.misanor.kdcc.dashboard.intentService.SessionTimeOutService.timeoutTimer = null;
        com.misanor.kdcc.utils.JnkApplication.currentActivity = null;
        // FileProvider keeps the roots it found per authority; a new phone has new directories.
        java.lang.reflect.Field fileProviderRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileProviderRoots.get(null)).clear();
        ShadowSnackbarManager.reset();
    }

    /** A phone with the app installed and a fresh bank on the stand-in server. */
    public static AppDriver start() throws Exception {
        return new AppDriver();
    }

    /** The phone, and the bank's record, as registration leaves them for the customer with this mobile number. */
    public AppDriver registered(String mobileNo) {
        JsonObject customer = MiddlewareServer.bank().customerByMobile(mobileNo);
        customer.getAsJsonObject("mbanking").addProperty("registered", "Y");
        SessionManager session = SessionManager.getInstance();
        session.putString("FKDC", mobileNo);
        session.putString("THMD", customer.get("customerId").getAsString());
        session.putString("VFKS", customer.get("name").getAsString());
        session.putString("solID", customer.get("solId").getAsString());
        session.putString("RTYG", "Y");
        session.putString(SplashActivity.REGISTRATION_FLAG, "N");
        session.editor.putBoolean("KLMO", true).commit();
        return this;
    }

    /** Starts the launcher activity the manifest names and waits until it is idle. */
    public Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names no launcher", launch);
        try {
            return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From the launcher of a registered phone to the login screen, once its PIN pad is up: the
     * screen opens the pad by itself 200 ms after it shows (AppUtils.focusWithTouch), and a pad
     * opening later would cover the bank's answers.
     */
    public LoginActivity loginScreen() {
        launch();
        LoginActivity login = next(LoginActivity.class);
        waitFor("the PIN pad", () -> findText("Done") != null);
        return login;
    }

    /**
     * Types the login PIN on the login screen's shuffled pad and allows the phone-state permission
     * when the app asks for it (the first time); returns whether it asked. Without the question the
     * login screen may have closed already.
     */
    public boolean typeLoginPin(String loginPin) {
        Activity login = top();
        click(R.id.et_login_view);
        keys(loginPin);
        return !login.isFinishing() && answerPermissions(true);
    }

    /** From the launcher of a registered phone to the dashboard, waiting for its account cards. */
    public DashBoardNavigationActivity login(String loginPin) {
        loginScreen();
        typeLoginPin(loginPin);
        DashBoardNavigationActivity dashboard = next(DashBoardNavigationActivity.class);
        waitFor("the dashboard's accounts", () -> findText("Available Balance") != null
                && !(dialog() instanceof android.app.ProgressDialog));
        return dashboard;
    }

    /** Starts an activity with an intent, as the app would, and makes it the screen on top. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Waits until the app has started an activity of the given type, then starts it with the
     * app's intent and returns it. Activities of other types started meanwhile are passed over.
     */
    public <T extends Activity> T next(Class<T> type) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent;
            while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    return open(type, intent);
                }
            }
            pause();
        }
        throw new AssertionError("the app did not start " + type.getSimpleName() + "; on screen: " + screenText());
    }

    /** The activity on top: the last one started that is not finishing. */
    public Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        throw new AssertionError("no activity is open");
    }

    /** Runs what is due on the main thread (replies the network thread has posted included). */
    public void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the phone's clock (what the app delays or times runs), then what is due. */
    public void pass(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Lets the main thread run until the condition holds, the phone's clock going on with the real
     * one (so a snackbar's or a dialog's time runs out as on a phone); fails with what the screen
     * shows if it never holds.
     */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // As long on the phone's clock as on the real one, however slowly the machine runs.
        for (long ran = 0; System.currentTimeMillis() < end || ran < TIMEOUT_MS; ran += 20) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pause();
            pass(20);
        }
        fail("waited in vain for " + what + "; on screen: " + screenText());
    }

    /** Waits until the app has the bank's reply to what it asked last (its progress dialog is gone). */
    public void settle() {
        waitFor("the bank's reply", () -> !(dialog() instanceof android.app.ProgressDialog));
    }

    /** Waits until a visible view (dialog on top first) shows the text. */
    public View waitForText(String text) {
        View[] found = new View[1];
        waitFor("\"" + text + "\"", () -> (found[0] = findText(text)) != null);
        return found[0];
    }

    /**
     * The showing dialog the app opened last, or null. Dismissed later ones (a progress dialog) and
     * those left by finished activities or hidden behind the activity on top are passed over.
     */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Activity onTop = null;
        try {
            onTop = top();
        } catch (AssertionError noActivity) {
            // Only dialogs of finished activities are passed over then.
        }
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            // A dialog of an activity below the top one is hidden behind it.
            boolean gone = owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed()
                    || (onTop != null && owner != onTop));
            if (shown.get(i).isShowing() && !gone) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Picks, in the visible spinner with this id, the entry whose row shows this text (as the
     * user picks it from the drop-down), waiting until the app has filled the spinner with it.
     */
    public void choose(int spinnerId, String text) {
        choose((android.widget.Spinner) view(spinnerId), text);
    }

    /** Picks the entry of this spinner as choose(int, String) does. */
    public void choose(android.widget.Spinner spinner, String text) {
        int[] position = {-1};
        waitFor("\"" + text + "\" in the drop-down", () -> {
            android.widget.SpinnerAdapter adapter = spinner.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getDropDownView(i, null, spinner);
                if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) {
                    position[0] = i;
                    return true;
                }
            }
            return false;
        });
        spinner.setSelection(position[0]);
        idle();
    }

    /** The roots to search, the dialog on top first. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The visible view with this id, the dialog on top first; fails if there is none. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return (V) view;
            }
        }
        throw new AssertionError("no visible view " + app.getResources().getResourceEntryName(id)
                + "; on screen: " + screenText());
    }

    /** The first visible view whose text is the given text, the dialog on top first; null if none. */
    public View findText(String text) {
        for (View root : roots()) {
            View view = findText(root, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The first visible view under this one whose text is the given text; null if none. */
    public static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the visible view with this id. */
    public void click(int id) {
        tap(view(id));
    }

    /** Taps the visible view showing this text (or its nearest clickable parent). */
    public void clickText(String text) {
        View view = waitForText(text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** A user's tap: performClick, then what it set off on the main thread. */
    public void tap(View view) {
        if (!view.performClick()) {
            fail("nothing happens on a tap of " + view);
        }
        idle();
    }

    /** Taps the date field and picks the date (month 1 to 12) in the date picker it opens. */
    public void pickDate(int fieldId, int year, int month, int day) {
        click(fieldId);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
        picker.updateDate(year, month - 1, day);
        tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** Types the text into the visible field with this id, replacing what it held. */
    public void type(int id, String text) {
        EditText field = view(id);
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Taps the digits on the shuffled PIN pad on top (its keys are found by their labels). */
    public void keys(String digits) {
        for (char digit : digits.toCharArray()) {
            View key = findText(String.valueOf(digit));
            if (key == null) {
                fail("no key " + digit + " on the PIN pad; on screen: " + screenText());
            }
            tap(key);
        }
    }

    /**
     * Types the transaction PIN in the app's PIN dialog and taps Confirm: the dialog opens its pad
     * by itself, tapping its field 200 ms after it shows (AppUtils.focusWithTouch).
     */
    public void transactionPin(String pin) {
        pass(300);
        keys(pin);
        click(R.id.btnConfirmPayee);
    }

    /** Types the OTP into the OTP sheet and taps Confirm. */
    public void otp(String otp) {
        type(R.id.etAddPayeeOtp, otp);
        click(R.id.btnConfirmPayee);
    }

    /**
     * Answers the system's permission request of the activity on top, as the user would: grants
     * (or denies) what it asked for and hands the answer to the app. False when nothing was asked.
     */
    public boolean answerPermissions(boolean allow) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // As the system answers: as the result of the request (which ends it, so the app may ask again).
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Shadows.shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
        idle();
        return true;
    }

    /**
     * What the system does when an activity started for a result closes: waits until the last
     * activity started has finished, then hands its result code and data to the open activity
     * below it (its caller, which is then on top).
     */
    public void returnResult() {
        Activity done = screens.get(screens.size() - 1).get();
        waitFor(done.getClass().getSimpleName() + " to close", done::isFinishing);
        ShadowActivity result = Shadows.shadowOf(done);
        Shadows.shadowOf(top()).receiveResult(done.getIntent(), result.getResultCode(), result.getResultIntent());
        idle();
    }

    /**
     * Runs a user's action that ends the app (System.exit, as the app's own exit buttons do) and
     * returns the exit status; the test's process goes on. Fails if the app did not end.
     */
    public int exitOf(Runnable action) {
        int[] status = {Integer.MIN_VALUE};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkPermission(java.security.Permission permission, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("the app ended with System.exit(" + code + ")");
            }
        });
        try {
            action.run();
            idle();
        } catch (SecurityException e) {
            if (status[0] == Integer.MIN_VALUE) {
                throw e;
            }
        } finally {
            System.setSecurityManager(previous);
        }
        if (status[0] == Integer.MIN_VALUE) {
            fail("the app did not end; on screen: " + screenText());
        }
        return status[0];
    }

    /** The next activity the app started (a dialer, browser, share sheet...); fails if none. */
    public Intent started() {
        idle();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull("the app started nothing; on screen: " + screenText(), intent);
        return intent;
    }

    /** The fragment the activity on top shows in this container. */
    public androidx.fragment.app.Fragment fragment(int containerId) {
        return ((androidx.fragment.app.FragmentActivity) top()).getSupportFragmentManager().findFragmentById(containerId);
    }

    /** Turns the phone: the activity on top is destroyed and rebuilt from its saved state. */
    public Activity rotate() {
        Activity activity = top();
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                screen.recreate();
                idle();
                return screen.get();
            }
        }
        throw new AssertionError("no activity is open");
    }

    /** The system back key on the activity on top. */
    public void back() {
        top().onBackPressed();
        idle();
    }

    /** All visible text on the screen, the dialog on top first: for failure messages and the runner. */
    public String screenText() {
        StringBuilder text = new StringBuilder();
        try {
            for (View root : roots()) {
                collect(root, text);
            }
        } catch (AssertionError e) {
            text.append("(no activity)");
        }
        return text.toString().trim();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * Puts SIM cards in the phone, as its owner would, in place of any before: each number is one
     * active subscription (carriers "SIM 1", "SIM 2", ...) in a ready slot, and the first is the
     * phone's own number. Each card gets a new subscription id (1, 2, ... over the phone's life).
     * With no numbers the phone has no SIM. The system then tells the app (SIM_STATE_CHANGED).
     */
    public AppDriver sim(String... numbers) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        List<SubscriptionInfo> subscriptions = new ArrayList<>();
        Shadows.shadowOf(telephony).resetSimStates();
        simIds = new int[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            simIds[i] = ++lastSimId;
            subscriptions.add(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(simIds[i])
                    .setSimSlotIndex(i).setCarrierName("SIM " + (i + 1)).setNumber(numbers[i]).buildSubscriptionInfo());
            Shadows.shadowOf(telephony).setSimState(i, TelephonyManager.SIM_STATE_READY);
        }
        Shadows.shadowOf(telephony).setSimState(numbers.length == 0 ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        Shadows.shadowOf(telephony).setLine1Number(numbers.length == 0 ? null : numbers[0]);
        Shadows.shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(subscriptions);
        simNumbers = numbers;
        app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED"));
        idle();
        return this;
    }

    /**
     * The mobile network's part for the SMS the app sent last: hands it to the stand-in with the
     * number of the SIM it left from (the default SIM, or the subscription's), then fires its sent
     * and delivered intents with RESULT_OK. Returns the text sent; fails if the app sent none.
     */
    public String deliverSms() throws PendingIntent.CanceledException {
        List<SmsManager> managers = new ArrayList<>();
        managers.add(SmsManager.getDefault());
        for (int i = 0; i < simNumbers.length; i++) {
            managers.add(SmsManager.getSmsManagerForSubscriptionId(simIds[i]));
        }
        for (int i = 0; i < managers.size(); i++) {
            ShadowSmsManager shadow = Shadows.shadowOf(managers.get(i));
            ShadowSmsManager.TextSmsParams sms = shadow.getLastSentTextMessageParams();
            if (sms != null) {
                shadow.clearLastSentTextMessageParams();
                MiddlewareServer.receiveSms(simNumbers[Math.max(i - 1, 0)], sms.getDestinationAddress(), sms.getText());
                sms.getSentIntent().send(app, Activity.RESULT_OK, null);
                idle();
                sms.getDeliveryIntent().send(app, Activity.RESULT_OK, null);
                idle();
                return sms.getText();
            }
        }
        throw new AssertionError("the app sent no SMS; on screen: " + screenText());
    }

    /** Stops the stand-in server. */
    public static void stop() {
        MiddlewareServer.stop();
    }

    /** The bank's account with this number of the customer with this mobile number, or null. */
    public static JsonObject account(String mobileNo, String accNum) {
        for (com.google.gson.JsonElement account : MiddlewareServer.bank().customerByMobile(mobileNo).getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("accNum").getAsString().equals(accNum)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /** The balance the bank holds in that account. */
    public static double balance(String mobileNo, String accNum) {
        return account(mobileNo, accNum).get("balance").getAsDouble();
    }
}
