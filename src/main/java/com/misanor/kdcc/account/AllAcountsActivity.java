/*
 * Hosts PayeeAccountsFragment in R.id.accountsContainer and passes it the flowIdentifier extra in
 * an argument bundle. Back and up pop the fragment back stack, do nothing on the success screen,
 * and finish the activity at the last entry. The success screen's CANCEL action closes this task
 * and opens the dashboard. While resumed, the activity records itself as the application's current
 * activity, and every user touch resets the session timeout.
 */
package com.misanor.kdcc.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import account.pan.ui.PayeeAccountsFragment;
import app.listener.SuccessActionListener;
import app.success.ui.SuccessFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

public class AllAcountsActivity extends AppCompatActivity implements
        SuccessActionListener {
    public String flowIdentifier;

    /**
     * Clears the shared reference only if it still points at this instance, and only while the
     * dashboard's session receiver is not registered.
     */
    public final void clearActiveActivity() {
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionReceiverRegistered)
            JnkApplication.getInstance().currentActivity = null;
    }

    @Override
    public void onSuccessAction(
            Constants.SuccessActionTag successActionTag) {
        if (successActionTag.equals(Constants.SuccessActionTag.PROCEED)) {
        } else if (successActionTag.equals(Constants.SuccessActionTag.CANCEL)) {
            // This activity and the ones below it with the same affinity are finished first, and
            // the dashboard is then started as a new screen.
            finish();
            finishAffinity();
            Intent intent = new Intent(AllAcountsActivity.this, DashBoardNavigationActivity.class);
            startActivity(intent);
        } else if (successActionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
        } else if (successActionTag.equals(Constants.SuccessActionTag.SHARE)) {
        }
    }


    @Override
    public void onBackPressed() {
        // Needs a fragment in the container: on an empty container, getClass is called on null and
        // throws.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.accountsContainer);
        String fragmentName = fragment.getClass()
                .getName();

        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            // On the success screen, back is ignored with no message. The class name is compared
            // case-sensitively.
            if (fragmentName.equals(SuccessFragment.TAG)) {
                //ignored
            } else {
                super.onBackPressed();
            }
        } else {
            // At one back-stack entry or none, the activity finishes instead of emptying the
            // container.
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_all_acounts);

        Intent intent = getIntent();
        flowIdentifier = intent.getStringExtra("flowIdentifier");

        // The extra is passed on even when it is null.
        Bundle b = new Bundle();
        b.putString("flowIdentifier", flowIdentifier);

        FragmentNavigator.addFragment(getSupportFragmentManager(),
                new PayeeAccountsFragment(),
                R.id.accountsContainer,
                b);
    }

    @Override
    public void onUserInteraction() {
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

        JnkApplication.getInstance().currentActivity = AllAcountsActivity.this;
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes through the same back-stack rules as the back key.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
