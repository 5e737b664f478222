package com.misanor.kdcc.navigation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.dashboard.intentService.SessionTimeOutService;
import com.misanor.kdcc.utils.Constants;
import com.misanor.kdcc.utils.JnkApplication;

import app.listener.SuccessActionListener;
import app.navigation.adapter.ServicesAdapter;
import app.success.ui.SuccessFragment;
import app.trackrequest.ui.ServicesComplaintsFragment;
import app.util.AppUtils;
import app.util.DialogCallback;

import app.util.FragmentNavigator;

/**
 * Host of the Services &amp; Complaints screens, opened from the dashboard's Services tile with the
 * extra "FinancialYear". It shows ServicesComplaintsFragment first in navigation_details_container,
 * where every later screen of the flow is put, titles its own toolbar for the screen in view, and
 * hosts the result screen (SuccessFragment; its Download saves a screenshot, no flow here offers
 * Share). Back pops a screen and closes on the first one.
 */
public class NavigationDetailsActivity extends AppCompatActivity implements ServicesAdapter.ServiceListener,
        SuccessActionListener, DialogCallback {

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_navigation_details);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here, because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The menu reads the FinancialYear extra from this activity's intent itself.
        if (savedInstanceState == null) {
            // Added only on first creation. After a restore the fragment manager brings the stack
            // back, and adding again would stack a second menu.
            FragmentNavigator.addFragment(getSupportFragmentManager(), new ServicesComplaintsFragment(),
                    R.id.navigation_details_container, null);
        }
    }

    /**
     * Sets the toolbar title for the screen in view.
     */
    public void setActionBarTitle(String title) {
        // Guarded because the action bar can be null while the activity is being torn down.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onServiceSelected(String serviceTitle) {
        setActionBarTitle(serviceTitle);
    }

    @Override
    public void onBackPressed() {
        // The menu is the first back-stack entry: with it alone left, back closes the activity.
        // From the result screen back also closes it, so a finished request is not reached again.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.navigation_details_container);
        if (getSupportFragmentManager().getBackStackEntryCount() > 1
                && !(currentFragment instanceof SuccessFragment)) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow follows the same rules as Back, including closing from the result
            // screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag actionTag) {
        // Both PROCEED and CANCEL close the activity. Nothing is popped first.
        if (actionTag.equals(Constants.SuccessActionTag.PROCEED) || actionTag.equals(Constants.SuccessActionTag.CANCEL)) {
            // Back to the dashboard this activity was opened from.
            finish();
        } else if (actionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            // Below API 33 the save needs WRITE_EXTERNAL_STORAGE. From API 33 (TIRAMISU) that
            // permission is replaced by READ_MEDIA_IMAGES.
            String permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
            if (FragmentNavigator.hasPermission(this, permission)) {
                saveScreenshot();
            } else {
                // 1111 must match the request code checked in onRequestPermissionsResult.
                requestPermissions(new String[]{permission}, 1111);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result from a cancelled request, does nothing. The user can tap
        // Download again.
        if (requestCode == 1111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveScreenshot();
        }
    }

    /**
     * Saves the receipt on screen as a JPEG and tells whether that worked.
     */
    public final void saveScreenshot() {
        // The root of the decor view covers the whole window, toolbar included.
        View view = getWindow().getDecorView().getRootView();
        view.setDrawingCacheEnabled(true);
        // The cache is copied before it is disabled, because disabling it can free the cached
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        boolean saved = AppUtils.saveBitmapAsJpeg(bitmap);
        // The DownloadSS tag sends the OK button to onRetry, whether the save worked or not.
        AppUtils.showErrorDialog(this, this, Constants.ErroDialogTag.DownloadSS,
                getString(saved ? R.string.save_ss : R.string.error_saving_ss), getString(R.string.btn_ok), "");
    }

    @Override
    public void onRetry(Constants.ErroDialogTag tag) {
        if (tag.equals(Constants.ErroDialogTag.DownloadSS)) {
            // OK on the download dialog closes the activity after either outcome.
            finish();
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag tag) {
    }

    @Override
    public void onUserInteraction() {
        // Any touch restarts the session timeout.
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so this is the app's current activity while it is in front.
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onPause() {
        // Released on both pause and destroy. The check in releaseCurrentActivity makes the second
        // call harmless.
        releaseCurrentActivity();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        releaseCurrentActivity();
        super.onDestroy();
    }

    /**
     * Clears the app's current activity only if it is still this one and the dashboard's session
     * receiver is not registered.
     */
    public final void releaseCurrentActivity() {
        // The equality check keeps this from clearing another activity that has already set itself
        // as current.
        if (equals(JnkApplication.getInstance().currentActivity)
                && !DashBoardNavigationActivity.sessionReceiverRegistered) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }
}
