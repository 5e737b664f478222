/*
 * Hosts the settings screens in the settingsContainer frame and picks the first fragment from the
 * launching intent: a PIN change fragment when MPIN_EXPIRED or TPIN_EXPIRED is set, and the
 * general settings fragment otherwise. While resumed it is registered as the application's current
 * activity, and on pause or destroy it clears that slot if the slot still holds this instance.
 * Every touch or key event restarts the shared session countdown in SessionTimeOutService, and
 * back presses are ignored while a success fragment is on top.
 */
package com.misanor.kdcc.dashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.JnkApplication;

import app.pin.ui.ChangePinFragment;
import app.pin.ui.ChangePinFragment2;
import app.pin.ui.SettingsFragment;
import app.success.ui.SuccessFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Copied from the intent extras in onCreate; each is false when its extra is absent.
     */
    public boolean mpinExpired, tpinExpired;
    public Toolbar toolbar;
    public Resources resources;

    /**
     * Remove the current instance of the activity if it is not
     * resumed and not available in focus
     */
    public final void releaseJnkActivity() {
        // Clears the slot only when it still points at this instance, so an activity that has
        // already registered itself is left alone; while the dashboard's sessionReceiverRegistered
        // flag is set, the reference is kept.
        if (this.equals(JnkApplication.getInstance().currentActivity)
                && !DashBoardNavigationActivity.sessionReceiverRegistered) {

            JnkApplication.getInstance().currentActivity = null;
        }
    }

    @Override
    public void onBackPressed() {
        /*
        Check the current fragment, if it is the success fragment, ignore the back press
         */
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        // Compares the fully qualified class name of the fragment shown in the container with
        // SuccessFragment.TAG.
        String currentFragmentClassName = getSupportFragmentManager().findFragmentById(R.id.settingsContainer).getClass().getName();
        // With more than one back stack entry the press pops the stack unless the success fragment
        // is showing, in which case it is swallowed; with one entry or none the activity finishes.
        if (fragmentCount > 1) {
            if (!currentFragmentClassName.equals(SuccessFragment.TAG)) {
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_settings);
        resources = getResources();
        // Get a support ActionBar corresponding to this toolbar
        toolbar = findViewById(R.id.toolbar);
        final FrameLayout settingsContainer = findViewById(R.id.settingsContainer);
        Intent intent = getIntent();
        mpinExpired = intent.getBooleanExtra("MPIN_EXPIRED", false);
        tpinExpired = intent.getBooleanExtra("TPIN_EXPIRED", false);

        setSupportActionBar(toolbar);
        // Enable the Up button
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(resources.getString(R.string.str_menu_setting));
        // MPIN_EXPIRED is checked first, so it wins when both extras are true; after recreation
        // nothing is added, which keeps a second fragment from stacking on the restored one.
        if (savedInstanceState != null) {
            // The fragment manager restores the previously shown fragment.
        } else if (mpinExpired) {
            FragmentNavigator.addFragment(getSupportFragmentManager(),
                    new ChangePinFragment(),
                    R.id.settingsContainer,
                    null);
        } else if (tpinExpired) {
            FragmentNavigator.addFragment(getSupportFragmentManager(),
                    new ChangePinFragment2(),
                    R.id.settingsContainer,
                    null);
        } else {
            FragmentNavigator.addFragment(getSupportFragmentManager(),
                    new SettingsFragment(),
                    R.id.settingsContainer,
                    null);
        }
    }

    @Override
    public void onDestroy() {
        releaseJnkActivity();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Routing Up through onBackPressed applies the same success-screen and finish
                // rules as the back key.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        releaseJnkActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume so the application holds this activity as current while it is
        // in the foreground.
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onUserInteraction() {
        // Restarts the countdown only if the service has already created a timer; before that the
        // call does nothing.
        SessionTimeOutService.resetTimer();
    }
}
