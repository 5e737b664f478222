/*
 * Shows one pre-login screen in loginContainer, picked on first creation from the "flowIdentifier"
 * intent extra and falling back to LoginFragment when the extra is absent or matches no flow. The
 * same identifier later steers back handling. While more than one back-stack entry exists,
 * fragments are popped. Informational flows simply finish this activity, and everything else needs
 * two back presses within two seconds to close the task. As the ATM search's ResultCallback, it
 * reaches into the locate-us tab's child container to reload the state list or show a retry
 * dialog.
 */
package com.misanor.kdcc.registration;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.BaseAppCompatActivity;
import com.misanor.kdcc.nli.fragment.ContactUsFragment;
import com.misanor.kdcc.utils.Constants;

import app.callbacks.ResultCallback;
import app.atm.AtmSearchDialogHandler;
import app.atm.AtmSearchFragment;
import app.atm.BranchListFragment;
import app.atm.FeedbackFragment;
import app.atm.LocateUsTabFragment;
import app.atm.WhatsNewFragment;
import app.debitcard.AboutUsFragment;
import app.debitcard.FaqFragment;
import app.debitcard.LoginFragment;
import app.pin.ui.DeregisterFragment;
import app.util.AppUtils;
import app.util.FragmentNavigator;

public class LoginActivity extends BaseAppCompatActivity implements ResultCallback {

    /**
     * Null unless the launching intent carried "flowIdentifier". It is read only in onCreate and
     * onBackPressed, and every comparison checks for null first.
     */
    public String flowIdentifier;
    /**
     * True only for two seconds after a back press on the root screen. A second press in that
     * window exits.
     */
    public boolean backPressedOnce=false;

    // Reloads the state list of the ATM search tab, or offers a retry dialog when offline.
    @Override
    public void onResult(boolean result, String error) {
        // Both casts assume the locate-us tab is the current fragment and its child container
        // holds the ATM search. Any other fragment there throws ClassCastException. The result and
        // error arguments are not read.
        Fragment locateUsTabFragment = (LocateUsTabFragment) getSupportFragmentManager().findFragmentById(R.id.loginContainer);
        AtmSearchFragment searchFragment = (AtmSearchFragment) locateUsTabFragment.getChildFragmentManager().findFragmentById(R.id.container);
        if (AppUtils.isNetworkConnected(searchFragment.getContext())) {
            searchFragment.loadStateList();
        } else {
            AppUtils.showNoInternetDialog(searchFragment.getContext(), new AtmSearchDialogHandler(searchFragment), searchFragment.getResources().getString(R.string.no_network), Constants.ErroDialogTag.NetworkError, "Retry", "Cancel");
        }
    }

    @Override
    public void onBackPressed() {
        // With one or zero entries, the branches below decide instead of popping.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else if(flowIdentifier!=null && (flowIdentifier.equals(ContactUsFragment.TAG) ||
                flowIdentifier.equals(FeedbackFragment.TAG)||
        flowIdentifier.equals(BranchListFragment.TAG) ||
                flowIdentifier.equals(FaqFragment.TAG) ||
            flowIdentifier.equals(WhatsNewFragment.TAG) || flowIdentifier.equals(AboutUsFragment.TAG)))
        {
            // These informational flows return to whatever launched this activity instead of
            // asking for a second tap.
            finish();
        }
        else {
            if (backPressedOnce) {
                // finishAffinity closes this activity and those beneath it in the task that share
                // its affinity.
                finishAffinity();
                return;
            }
            this.backPressedOnce = true;
            AppUtils.showToast(this, getString(R.string.double_tap_to_exit));
            // Resets the flag after 2000 ms on this thread's looper: a press at 0 s shows the
            // toast, one at 1.5 s exits, and one at 2.5 s shows the toast again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.this.backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_main);

        final FrameLayout container = findViewById(R.id.loginContainer);
        Intent intent=getIntent();
        if(intent.hasExtra("flowIdentifier"))
        {
            flowIdentifier=intent.getStringExtra("flowIdentifier");
        }

        // Skipping the branches on recreation keeps a fresh fragment from replacing the restored
        // one and its state.
        if (savedInstanceState != null)
        {
            // The fragment manager restores the previously shown fragment.
        }
        else if(flowIdentifier!=null &&flowIdentifier.equals(ContactUsFragment.TAG))
        {
            Bundle bundle=new Bundle();
            bundle.putString("flowIdentifier",flowIdentifier);
            // Only the contact-us flow passes the identifier on to its fragment.
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new ContactUsFragment(), R.id.loginContainer, bundle);
        }
        else if(flowIdentifier!=null && flowIdentifier.equals(BranchListFragment.TAG))
        {
            // The branch-list tag opens the locate-us tabs, the host that onResult casts to.
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new LocateUsTabFragment(), R.id.loginContainer, null);
        }
        else if(flowIdentifier!=null && flowIdentifier.equals(FaqFragment.TAG))
        {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new FaqFragment(), R.id.loginContainer, null);
        }
        else  if(flowIdentifier!=null && flowIdentifier.equals(AboutUsFragment.TAG))
        {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new AboutUsFragment(), R.id.loginContainer, null);
        }
        else if(flowIdentifier!=null && flowIdentifier.equals(FeedbackFragment.TAG))
        {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new FeedbackFragment(), R.id.loginContainer, null);
        }
        else if(flowIdentifier!=null && flowIdentifier.equals(WhatsNewFragment.TAG))
        {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new WhatsNewFragment(), R.id.loginContainer, null);
        }
        else if(flowIdentifier!=null && flowIdentifier.equals(DeregisterFragment.TAG))
        {
            // DeregisterFragment.TAG is not in onBackPressed's finish list, so back here leads to
            // the double-tap exit once the stack is short.
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new DeregisterFragment(), R.id.loginContainer, null);
        }
        else
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new LoginFragment(), R.id.loginContainer, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow follows the same back rules, and the superclass result is still
            // returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
