/*
 * Hosts the bill-payment screens in one container, choosing the first fragment from the "catname"
 * extra. On resume it marks itself as JnkApplication's current activity so a session-timeout
 * dialog can attach to it, and it drops that mark on pause or destroy. A broadcast carrying RESULT
 * "TRH" stops the timeout service and shows a logout dialog, and that dialog's onRetry ends the
 * whole process. Back presses pop fragments, except that a success page refuses to go back and the
 * last remaining fragment closes the activity.
 */
package com.misanor.kdcc.hexagonbbps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.bbps.ui.BbpsSuccessFragment;
import app.bbps.ui.DashboardFragment;
import app.bbps.ui.PayBillFragment;
import app.bbps.ui.RechargeFragment;
import app.util.AppUtils;
import app.util.DialogCallback;

import app.util.ErrorLogger;

import java.util.Objects;

public class OmniBBPSActivity extends AppCompatActivity implements View.OnClickListener, DialogCallback {

    public Toolbar toolbar;
    public ImageButton logoButton;
    public String categoryName;
    /**
     * Holds this activity so the anonymous receiver can hand it to the dialog as its callback
     * target.
     */
    public DialogCallback dialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the window is protected before any content is drawn.
        AppUtils.preventScreenshots(this);
        dialogListener = this;
        setContentView(R.layout.activity_bbps);

        // On API 26 and up, excludes this window and all its child views from autofill.
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().getDecorView().setImportantForAutofill(
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        getResources();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        logoButton = (ImageButton) findViewById(R.id.ib_logo);
        setSupportActionBar(toolbar);
        // setSupportActionBar runs first, so the action bar exists; without it requireNonNull
        // would throw here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // The fragment manager restores the previously shown fragment.
        } else if (intent.hasExtra("catname")) {
            // The match ignores case, so "mobile prepaid" opens RechargeFragment; any other
            // category, such as "Electricity", opens PayBillFragment, and both get the name under
            // "CategoryName".
            categoryName = intent.getStringExtra("catname");
            Bundle bundle = new Bundle();
            bundle.putString("CategoryName", categoryName);
            if (categoryName.equalsIgnoreCase("Mobile Prepaid")) {
                app.util.FragmentNavigator.addFragment(getSupportFragmentManager(), new RechargeFragment(), R.id.bbps_container, bundle);
            } else {
                app.util.FragmentNavigator.addFragment(getSupportFragmentManager(), new PayBillFragment(), R.id.bbps_container, bundle);
            }
        } else {
            // With no category extra, the dashboard opens with no arguments.
            app.util.FragmentNavigator.addFragment(getSupportFragmentManager(), new DashboardFragment(), R.id.bbps_container, null);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Throws NullPointerException if the activity has no action bar.
     */
    public void setTitleText(String titleText) {
        Objects.requireNonNull(getSupportActionBar()).setTitle(titleText);
    }

    @Override
    public void onCancel(Constants.ErroDialogTag errorFor) {

    }

    @Override
    public void onDestroy() {
        // Clears before the superclass teardown so the application never holds a destroyed
        // activity as current.
        clearSessionActivity();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        clearSessionActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the timeout dialog shows on whichever activity is in front.
        JnkApplication.getInstance().currentActivity = this;
    }

    public final void clearSessionActivity() {
        // Clears only when this activity is still the current one and the shared receiver flag is
        // false; if another activity has already resumed and taken over, its entry is left alone.
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionReceiverRegistered) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }

    // handles the session timeout broadcast
    public BroadcastReceiver sessionTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only RESULT "TRH" acts. Other values are ignored, and a missing RESULT throws inside
            // the try, so it is only logged.
            try {
                AppUtils.log("KDCC", "Session TimeOut!!!");
                Bundle b = intent.getExtras();
                if (b != null) {
                    String result = b.getString("RESULT");
                    if (result.equals("TRH")) {
                        // Stops the service and timer before the dialog, so no second timeout
                        // fires while the dialog is open.
                        stopSessionTimeout(OmniBBPSActivity.this);
                        AppUtils.showNoInternetDialog(JnkApplication.getInstance().currentActivity, dialogListener,
                                getResources().getString(R.string.title_session_timeout),
                                Constants.ErroDialogTag.SessionLogout, getResources().getString(R.string.str_okay), "");
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException(e, ErrorLogger.newMessage(""), "KDCC");
            }
        }
    };


    // stops the session timeout service and its timer
    public static void stopSessionTimeout(OmniBBPSActivity activity) {
        try {
            // The flag is static and shared with DashBoardNavigationActivity; it is cleared right
            // after unregistering, so a second call does nothing. If unregisterReceiver throws
            // IllegalArgumentException, the steps after it are skipped and the exception is
            // swallowed.
            if (DashBoardNavigationActivity.sessionReceiverRegistered) {
                activity.unregisterReceiver(activity.sessionTimeoutReceiver);
                DashBoardNavigationActivity.sessionReceiverRegistered = false;
                Intent i = new Intent(activity.getApplicationContext(), SessionTimeOutService.class);
                activity.stopService(i);
                AppUtils.log("KDCC", "Logout Service Stopped.");
                // The static timer may be null if the service never created it.
                if (SessionTimeOutService.timeoutTimer != null) {
                    SessionTimeOutService.timeoutTimer.cancel();
                }
            }
        } catch (IllegalArgumentException e) {
        }
    }

    // dialog callback: closes the app
    @Override
    public void onRetry(Constants.ErroDialogTag errorFor) {
        // finishAffinity closes every activity of this task. System.exit then ends the process so
        // no app state remains in memory.
        finishAffinity();
        finish();
        System.exit(0);
    }

    // resets the session timer on any user interaction
    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }

    // menu item selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home runs the same back logic, and the superclass still gets the event and supplies the
        // return value.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Traced by count: with 2 entries and the success page on top, a toast appears and nothing
        // pops; with 2 entries and any other fragment, one pops; with 1 or 0, the activity
        // finishes instead of leaving an empty container.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.bbps_container);
        if (backStackCount > 1) {
            // Matches when the top fragment's fully qualified class name equals
            // BbpsSuccessFragment.TAG, ignoring case.
            if (fragment != null && fragment.getClass().getName().equalsIgnoreCase(BbpsSuccessFragment.TAG)) {
                AppUtils.showToast(this, "You can't go back from this page");
            } else
                super.onBackPressed();
        } else
            finish();

    }

    public void setLogoVisible(String logoEnable) {
        // Only "Y", in any case, shows the logo. Any other value uses GONE, so the logo also gives
        // up its layout space.
        if (logoEnable.equalsIgnoreCase("Y"))
            logoButton.setVisibility(View.VISIBLE);
        else
            logoButton.setVisibility(View.GONE);
    }
}
