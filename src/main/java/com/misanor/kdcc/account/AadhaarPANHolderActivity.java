/*
 * Hosts the screen for linking or updating Aadhaar or PAN. The flowIdentifier extra chooses which
 * of two fragments goes into R.id.aadhaar_pan_container, and aadhaarPanValue is passed along with
 * it. While resumed, the activity records itself as the application's current activity, and it
 * clears that record on pause and destroy. Every user touch resets the session timeout. Back and
 * up navigation pop fragments but refuse to leave the success screen. The success screen's CANCEL
 * action sends the user to a fresh dashboard.
 */
package com.misanor.kdcc.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import account.pan.ui.LinkAadhaarFragment;
import account.pan.ui.PanLinkFragment;
import app.listener.SuccessActionListener;
import app.success.ui.SuccessFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

import java.util.Objects;

public class AadhaarPANHolderActivity extends AppCompatActivity implements SuccessActionListener,
                                                           View.OnClickListener {
    public Toolbar toolbar;
    public ImageButton helpButton;
    public Resources resources;
    public String flowIdentifier, aadhaarPanValue;

    /**
     * Clears the shared current-activity reference only if it still points at this instance, so it
     * never wipes out an activity that has since set itself there. It also leaves the reference
     * alone while the dashboard's session receiver is registered.
     */
    public final void clearActiveActivity() {
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionReceiverRegistered)
            JnkApplication.getInstance().currentActivity = null;
    }


    /**
     * Meant for hosted fragments to change the title. It needs the action bar installed in
     * onCreate; otherwise requireNonNull throws NullPointerException.
     */
    public void setToolbarTitle(String titleStr) {
        Objects.requireNonNull(getSupportActionBar())
               .setTitle(titleStr);
    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag successActionTag) {
        // Only CANCEL acts here; PROCEED, DOWNLOAD and SHARE are accepted and ignored.
        if (successActionTag.equals(Constants.SuccessActionTag.PROCEED)) {
        } else if (successActionTag.equals(Constants.SuccessActionTag.CANCEL)) {
            Intent intent = new Intent(AadhaarPANHolderActivity.this, DashBoardNavigationActivity.class);
            startActivity(intent);
            // Runs after the dashboard is started. It finishes this activity and the ones below it
            // in the task with the same affinity, so back from the dashboard does not re-enter
            // this flow.
            finishAffinity();
        }else if (successActionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
        }else if (successActionTag.equals(Constants.SuccessActionTag.SHARE)) {
        }
    }

    @Override
    public void onBackPressed() {

        // With more than one back-stack entry, back pops one fragment, unless the success screen
        // is showing. With one entry or none, the activity finishes instead of popping to an empty
        // container.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.aadhaar_pan_container);

        if (count > 1) {
            // Detects the success screen by comparing the fragment's class name, ignoring case,
            // with SuccessFragment.TAG. The user gets a toast instead of navigation.
            if (null != fragment && fragment.getClass().getName().equalsIgnoreCase(SuccessFragment.TAG))
                AppUtils.showToast(AadhaarPANHolderActivity.this, "You can't go back from this page");
            else
                super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_help) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.aadhaar_pan_container);
            // Any fragment other than the two link screens gets an empty tooltip.
            String infoTitle = "";
            if (fragment instanceof LinkAadhaarFragment) {
                infoTitle = resources.getString(R.string.str_aadhaar_help_text);
            } else if (fragment instanceof PanLinkFragment) {
                infoTitle = resources.getString(R.string.str_pan_help_text);
            }

            AppUtils.showTooltip(AadhaarPANHolderActivity.this,
                    infoTitle,
                    helpButton);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_aadhaar_pan_holder);


        Intent intent = getIntent();

        if (null != intent) {
            flowIdentifier = intent.getStringExtra("flowIdentifier");
            aadhaarPanValue = intent.getStringExtra("aadhaarPanValue");
        }

        resources = getResources();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        helpButton = (ImageButton) findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar())
               .setDisplayHomeAsUpEnabled(true);


            // On recreation nothing is added, so the restored fragment is not covered by a
            // duplicate.
            if (savedInstanceState != null) {
                // The fragment manager restores the previously shown fragment.
            } else if (null != flowIdentifier) {
            // Flow names are matched ignoring case. Any other value leaves the container empty.
            if (flowIdentifier.equalsIgnoreCase("Link Aadhaar") || flowIdentifier.equalsIgnoreCase(
                    "Update Aadhaar")) {
                FragmentNavigator.addFragment(getSupportFragmentManager(),
                        new LinkAadhaarFragment(flowIdentifier,
                                aadhaarPanValue),
                        R.id.aadhaar_pan_container,
                        null);
            } else if (flowIdentifier.equalsIgnoreCase("Link PAN") || flowIdentifier.equalsIgnoreCase("Update PAN")) {
                FragmentNavigator.addFragment(getSupportFragmentManager(),
                        new PanLinkFragment(flowIdentifier,
                                aadhaarPanValue),
                        R.id.aadhaar_pan_container,
                        null);
            }
        }

    }

    @Override
    public void onUserInteraction() {
        // Any touch or key press restarts the session timeout.
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onDestroy() {
        clearActiveActivity();
        super.onDestroy();

    }

    @Override
    public void onPause() {
        clearActiveActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with clearActiveActivity in onPause and onDestroy: the reference points here only
        // while this screen is in the foreground.
        JnkApplication.getInstance().currentActivity = AadhaarPANHolderActivity.this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up follows the same rules as the back key, including the block on the success
            // screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
