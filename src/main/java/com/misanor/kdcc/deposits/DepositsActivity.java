/*
 * Hosts the flow for opening a fixed or recurring deposit. It reads the "flowIdentifier" extra and
 * compares it, ignoring case, with the FD and RD tab title strings to set the toolbar title and,
 * on first creation, to place the matching opening fragment in depositContainer. Success-screen
 * actions arrive through onSuccessAction: cancel returns to the dashboard, while download and
 * share capture the screen, first requesting storage or media permissions under request codes 1111
 * and 9999, which onRequestPermissionsResult routes back. The activity registers itself as the
 * application's current activity on resume and clears that reference on pause and destroy. Any
 * user interaction resets the session timeout timer.
 */
package com.misanor.kdcc.deposits;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.util.FragmentNavigator;
import app.success.ui.SuccessFragment;
import app.listener.SuccessActionListener;
import app.deposit.fixed.OpenRecurringDepositFragment;
import app.deposit.fixed.OpenFixedDepositFragment;
import app.util.AppUtils;
import app.util.DialogCallback;

import java.util.Objects;

public class DepositsActivity extends AppCompatActivity implements View.OnClickListener, SuccessActionListener, DialogCallback {

    public Resources resources;
    public Toolbar toolbar;
    public ImageButton helpButton;
    public LinearLayout toolbarLayout;
    public DialogCallback dialogListener;
    public String flowIdentifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(DepositsActivity.this);
        setContentView(R.layout.activity_deposits);
        // Stored so saveScreenshot can pass this activity as the dialog callback; dialog results
        // then come back to onRetry and onCancel.
        dialogListener = this;
        resources = getResources();
        toolbar = findViewById(R.id.toolbar);
        helpButton = findViewById(R.id.ib_help);
        toolbarLayout = findViewById(R.id.ll_deposits_toolbar);
        helpButton.setOnClickListener(this);

        flowIdentifier = getIntent().getStringExtra("flowIdentifier");

        setSupportActionBar(toolbar);
        // requireNonNull throws a NullPointerException if no action bar is present. The toolbar
        // was installed on the line above, and the title calls below rely on this.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // If the extra is null or matches neither title, the title is left as it is. The same case
        // is also skipped in the fragment block below, so the container starts empty.
        if (flowIdentifier != null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_fd_tab_title))) {
            getSupportActionBar().setTitle(resources.getString(R.string.str_fd_tab_title));
        } else if (flowIdentifier != null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_rd_tab_title))) {
            getSupportActionBar().setTitle(resources.getString(R.string.str_rd_tab_title));
        }

        if (savedInstanceState != null) {
            // The fragment manager restores the previously shown fragment.
        } else if (flowIdentifier != null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_fd_tab_title))) {
            // Reached only when savedInstanceState is null, so a recreated activity does not
            // replace the fragment that was restored.
            Fragment fixedDepositsFragment = new OpenFixedDepositFragment();
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), fixedDepositsFragment, R.id.depositContainer, null);
        } else if (flowIdentifier != null && flowIdentifier.equalsIgnoreCase(resources.getString(R.string.str_rd_tab_title))) {
            Fragment recurringDepositsFragment = new OpenRecurringDepositFragment();
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), recurringDepositsFragment, R.id.depositContainer, null);
        }
    }

    @Override
    public void onUserInteraction() {
        /**Restart session time out service. **/
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onClick(View view) {
        // Only the help button is registered with this listener, so no other view id is handled.
        if (view.getId() == R.id.ib_help) {
            AppUtils.showTooltip(this, resources.getString(R.string.fd_help_text), helpButton);
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry, back pops as usual unless the success screen is
        // showing. With one entry or none, it finishes the activity instead of popping.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.depositContainer);
        if (count > 1) {
            // The success screen is recognised by comparing the current fragment's fully qualified
            // class name, ignoring case, with SuccessFragment.TAG.
            if (currentFragment != null && currentFragment.getClass().getName().equalsIgnoreCase(SuccessFragment.TAG)) {
                AppUtils.showToast(this, "You can't go back from this page");
            } else {
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it follows the same success-screen
        // and finish rules.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, mirroring onResume, which sets the reference after
        // super.onResume.
        clearActivityReference();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onDestroy() {
        clearActivityReference();
        super.onDestroy();
    }

    /**
     * Removes the activity reference from the application context.
     **/
    public final void clearActivityReference() {
        // The equality check stops this activity from wiping a reference that another activity has
        // already claimed in its own onResume, for example when this one is destroyed after the
        // next screen is showing. The reference is also kept while the dashboard's session
        // receiver is registered.
        if (this.equals(JnkApplication.getInstance().currentActivity) && !DashBoardNavigationActivity.sessionReceiverRegistered) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag tag) {
        if (tag.equals(Constants.SuccessActionTag.PROCEED)) {

        } else if (tag.equals(Constants.SuccessActionTag.CANCEL)) {
            startActivity(new Intent(DepositsActivity.this, DashBoardNavigationActivity.class));
            // finishAffinity finishes this activity and those below it in the task that share its
            // affinity, so back from the dashboard does not return to the deposit flow.
            finishAffinity();
        } else if (tag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            // Below API 33 (TIRAMISU), download needs both read and write external storage. From
            // 33 on, it needs READ_MEDIA_IMAGES. Request code 1111 marks download so the
            // permission result can resume it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) && FragmentNavigator.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveScreenshot();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                }
            } else {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                    saveScreenshot();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1111);
                }
            }
        } else if (tag.equals(Constants.SuccessActionTag.SHARE)) {
            // Sharing asks only for read access, and uses request code 9999 to tell it apart from
            // download.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    shareScreenshot();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9999);
                }
            } else {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                    shareScreenshot();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 9999);
                }
            }
        }
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        // The tag is ignored, so every retry from a dialog that uses this listener, including the
        // one after a saved screenshot, returns to the dashboard and finishes this task's
        // activities.
        startActivity(new Intent(this, DashBoardNavigationActivity.class));
        finishAffinity();
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For the two-permission download request, that is
        // READ_EXTERNAL_STORAGE. Empty results, such as from a cancelled prompt, denials and any
        // other request code do nothing.
        switch (requestCode) {
            case 9999:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot();
                }
                break;
            case 1111:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveScreenshot();
                }
                break;
        }
    }

    /**
     * Captures the view from the activity and saves the bitmap.
     * Tells the result of the action taken, as a dialog shown to the user.
     */
    public final void saveScreenshot() {
        Bitmap bitmap;
        // The whole decor view is captured, so the toolbar is included along with the fragment
        // content.
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        // The bitmap is built while the drawing cache is enabled, and the cache is switched off
        // straight after.
        bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        boolean isSaved = AppUtils.saveBitmapAsJpeg(bitmap);
        // A true result from saveBitmapAsJpeg selects the save_ss text; false selects
        // error_saving_ss.
        String message = isSaved ? getString(R.string.save_ss) : getString(R.string.error_saving_ss);
        getString(R.string.msg_alert);
        // The dialog's OK goes to onRetry, which returns to the dashboard and clears this
        // task.
        AppUtils.showErrorDialog(this, dialogListener, Constants.ErroDialogTag.DownloadSS, message, getString(R.string.btn_ok), "");
    }

    /**
     * Captures a screenshot and hands it over for sharing.
     */
    public final void shareScreenshot() {
        Bitmap bitmap;
        View rootView = getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        // SystemClock.currentThreadTimeMillis gives the running thread's CPU time in milliseconds,
        // so a name looks like Screenshot_4821.
        String fileName = "Screenshot_" + SystemClock.currentThreadTimeMillis();
        AppUtils.shareBitmap(this, bitmap, fileName);
    }
}
