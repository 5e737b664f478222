/*
 * Hosts the fund transfer screens in one fragment container, starting with FundTransferFragment
 * and passing it the flowIdentifier extra. While resumed it registers itself as the application's
 * current activity and releases that reference on pause and destroy. It resets the session timer
 * on each user interaction and blocks back navigation from the success screen. Success-screen
 * actions arrive here: cancel goes to the dashboard, while download and share check the storage or
 * media permission for the running Android version, request it if missing, and finish in
 * onRequestPermissionsResult. Screenshots come from the decor view's drawing cache and are saved
 * or shared through AppUtils.
 */
package com.misanor.kdcc.fundTransfer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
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

import app.payee.DeleteCallback;
import app.favourite.payee.AddPayeeFragment;
import app.favourite.payee.FundTransferFragment;
import app.listener.SuccessActionListener;
import app.success.ui.SuccessFragment;
import app.util.AppUtils;
import app.util.DialogCallback;

import app.util.FragmentNavigator;

public class FundTransferActivity extends AppCompatActivity implements DeleteCallback, SuccessActionListener, View.OnClickListener, DialogCallback {

    /**
     * Null when the launching intent has no such extra; it is forwarded unchanged to the first
     * fragment either way.
     */
    public String flowIdentifier;
    public Toolbar toolbar;
    public ImageButton helpButton;
    /**
     * Passed to the error dialog so that its buttons call back into onRetry and onCancel on this
     * activity.
     */
    public DialogCallback dialogCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.preventScreenshots(this);
        setContentView(R.layout.activity_fund_transfer);
        dialogCallback = this;
        helpButton = findViewById(R.id.ib_help);
        helpButton.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here only because setSupportActionBar ran on the line above,
        // so that order must stay.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.str_fund_transfer);

        Intent intent = getIntent();
        if (intent != null) {
            flowIdentifier = intent.getStringExtra("flowIdentifier");
        }

        Bundle bundle = new Bundle();
        bundle.putString("flowIdentifier", flowIdentifier);

        // Only on first creation; after recreation the fragment manager restores the existing
        // stack, and replacing again would discard it.
        if (savedInstanceState == null) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), new FundTransferFragment(), R.id.fundsContainer, bundle);
        }
    }

    @Override
    public void onDestroy() {
        releaseCurrentActivity();
        // Unlike onPause, destroy also clears foregroundActivity, and does so without checking
        // which activity it refers to.
        JnkApplication.getInstance().foregroundActivity = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        releaseCurrentActivity();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume because onPause may have cleared it.
        JnkApplication.getInstance().currentActivity = this;
    }

    @Override
    public void onBackPressed() {

        // One or zero back stack entries finish the activity instead of popping back to an empty
        // container; two or more pop one entry unless the success screen is showing.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fundsContainer);

        if (backStackCount > 1) {
            // Compares the fragment's fully qualified class name with SuccessFragment.TAG,
            // ignoring case, so the block only applies when TAG holds that name.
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
        // The toolbar Up arrow follows the same back rules as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    // Resets the session timeout on user interaction
    @Override
    public void onUserInteraction() {
        SessionTimeOutService.resetTimer();
    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag actionTag) {
        // PROCEED is not handled here.
        if (!actionTag.equals(Constants.SuccessActionTag.PROCEED)) {
            if (actionTag.equals(Constants.SuccessActionTag.CANCEL)) {
                // Cancel leaves the flow for the dashboard and finishes this activity so that it
                // does not stay underneath.
                Intent intent = new Intent(FundTransferActivity.this, DashBoardNavigationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (actionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
                // Below API 33 the legacy storage permissions are used, and download needs both
                // read and write; from API 33 on only READ_MEDIA_IMAGES is checked.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (FragmentNavigator.hasPermission(FundTransferActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && FragmentNavigator.hasPermission(FundTransferActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        saveScreenshot();
                    } else {
                        // Request code 1111 marks a download and 9999 marks a share;
                        // onRequestPermissionsResult resumes the matching action using these same
                        // codes.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1111);
                    }
                } else {
                    if (FragmentNavigator.hasPermission(FundTransferActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                        saveScreenshot();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1111);
                    }
                }
            } else if (actionTag.equals(Constants.SuccessActionTag.SHARE)) {
                // Share needs only the read permission on older versions, unlike download.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (FragmentNavigator.hasPermission(FundTransferActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        shareScreenshot();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 9999);
                    }
                } else {
                    if (FragmentNavigator.hasPermission(FundTransferActivity.this, Manifest.permission.READ_MEDIA_IMAGES)) {
                        shareScreenshot();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 9999);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1111) {
            // Only the first result is examined, and an empty result array, as from an interrupted
            // request, does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveScreenshot();
            }
        } else if (requestCode == 9999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareScreenshot();
            }
        }
    }

    @Override
    public void onRetry(Constants.ErroDialogTag actionTag) {
        // DownloadSS is the tag saveScreenshot gives its dialog, so a retry from that dialog ends
        // the flow at the dashboard.
        if (actionTag.equals(Constants.ErroDialogTag.DownloadSS)) {

            Intent intent = new Intent(FundTransferActivity.this, DashBoardNavigationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCancel(Constants.ErroDialogTag actionTag) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ib_help) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fundsContainer);

            String helpMessage;
            // The help text depends on the fragment currently in the container: the add payee
            // screen gets its own text and every other screen gets the general text.
            if (currentFragment instanceof AddPayeeFragment) {
                helpMessage = getResources().getString(R.string.add_payee_help_text);
            } else {
                helpMessage = getResources().getString(R.string.fund_transfer_help_text);
            }

            AppUtils.showTooltip(this, helpMessage, helpButton);
        }

    }

    public final void saveScreenshot() {
        View v = getWindow().getDecorView().getRootView();
        // The cache has to be enabled before getDrawingCache, and the bitmap is created before
        // disabling it so that the capture is taken from a filled cache.
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        boolean saveFlag = AppUtils.saveBitmapAsJpeg(bitmap);
        String title;

        // The same dialog appears for success and failure; only its message differs.
        if(saveFlag) {
            title = getString(R.string.save_ss);
        } else {
            title = getString(R.string.error_saving_ss);
        }
        String errorDialogTitle = getString(R.string.msg_alert);

        // The dialog always carries the DownloadSS tag, so its callback reaches onRetry through
        // dialogCallback.
        AppUtils.showErrorDialog(FundTransferActivity.this, dialogCallback, Constants.ErroDialogTag.DownloadSS, title, getString(R.string.btn_ok), "");
    }

    public final void shareScreenshot() {
        View v = getWindow().getDecorView().getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        // The suffix is the current thread's running time in milliseconds, not wall-clock time.
        String imageName = "Screenshot_" + SystemClock.currentThreadTimeMillis();
        AppUtils.shareBitmap(FundTransferActivity.this, bitmap, imageName);
    }

    public final void releaseCurrentActivity() {
        // Clears the shared reference only while it still points at this activity and the
        // dashboard's session receiver is not registered; otherwise it is left as is.
        if (equals(JnkApplication.getInstance().currentActivity)
                && !DashBoardNavigationActivity.sessionReceiverRegistered) {
            JnkApplication.getInstance().currentActivity = null;
        }
    }

}
