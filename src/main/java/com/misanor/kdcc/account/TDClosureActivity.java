/*
 * Shows a result screen for a closure whose details arrive as Intent extras, by packing them into
 * a SuccessModel and handing it to a SuccessFragment in R.id.td_closure_container. Taps reported
 * through SuccessActionListener.onSuccessAction either return to the dashboard or capture the
 * whole window as a bitmap to save or share, after a permission check that depends on the Android
 * version. Saving reports its outcome in a dialog whose listener is this same activity, so dialog
 * callbacks come back to onCancel and onRetry.
 */
package com.misanor.kdcc.account;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;
import com.misanor.kdcc.utils.Constants;

import app.listener.SuccessActionListener;
import app.success.ui.SuccessFragment;
import app.util.AppUtils;
import app.util.DialogCallback;
import app.util.FragmentNavigator;

import java.util.ArrayList;

public class TDClosureActivity extends AppCompatActivity implements SuccessActionListener, DialogCallback {


    /**
     * Copied from the Intent extras in onCreate; when the Intent has no extras, these booleans
     * stay false and the strings below stay null, and those nulls reach the SuccessModel as they
     * are.
     */
    public boolean showDownload;
    public boolean showShare;
    public boolean hideToolbar;
    public String successMessage;
    public String rrn;
    public String tdAccount;
    public String depositAccount;
    public String amount;
    public String transactionTime;
    public Bundle extras;
    /**
     * Set to this activity in onCreate, and saveScreenshot passes it to the dialog, so
     * saveScreenshot must not run before onCreate.
     */
    public DialogCallback errorDialogListener;


    public final void saveScreenshot() {
        View v = getWindow().getDecorView().getRootView();

        v.setDrawingCacheEnabled(true);
        // createBitmap copies the cached image, so the copy stays usable after the drawing cache
        // is switched off on the next line.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        // saveBitmapAsJpeg reports whether the write succeeded, and that result picks which of two
        // string resources the dialog shows.
        String msg = (AppUtils.saveBitmapAsJpeg(bitmap)) ?
                getString(R.string.save_ss)
                : getString(R.string.error_saving_ss);

        getString(R.string.msg_alert);
        // The dialog is tagged DownloadSS, has an OK button and an empty second text, and reports
        // back to errorDialogListener.
        AppUtils.showErrorDialog(
                this,
                errorDialogListener,
                Constants.ErroDialogTag.DownloadSS,
                msg,getString(R.string.btn_ok),"");
    }

    /**
     * Captures the window the same way as saveScreenshot, but hands the bitmap to
     * AppUtils.shareBitmap and shows no dialog.
     */
    public final void shareScreenshot() {
        View v = getWindow().getDecorView().getRootView();

        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        // currentThreadTimeMillis is the CPU time this thread has used, not wall-clock time, so
        // 5231 ms of thread time gives the name Screenshot_5231.
        String fName = "Screenshot_" + SystemClock.currentThreadTimeMillis();
        AppUtils.shareBitmap(this, bitmap, fName);
    }

    @Override
    public void onSuccessAction(Constants.SuccessActionTag actionTag)
    {
        // PROCEED is accepted but takes no action here.
        if (actionTag.equals(Constants.SuccessActionTag.PROCEED))
        {

        } else if (actionTag.equals(Constants.SuccessActionTag.CANCEL)) {
            Intent intent = new Intent(this, DashBoardNavigationActivity.class);
            startActivity(intent);
            // finishAffinity closes this activity and the activities below it in the task that
            // share its affinity, so Back from the dashboard cannot return here.
            finishAffinity();
        } else if (actionTag.equals(Constants.SuccessActionTag.DOWNLOAD)) {
            // From Android 13 (TIRAMISU) the check uses READ_MEDIA_IMAGES in place of the storage
            // permissions; below 13, saving needs both read and write storage access.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        FragmentNavigator.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveScreenshot();
                } else {
                    // If either permission is missing, both are requested under code 1111, and no
                    // screenshot is taken in this call.
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1111);
                }
            } else {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                    saveScreenshot();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 1111);
                }
            }
        } else if (actionTag.equals(Constants.SuccessActionTag.SHARE)) {
            // Sharing checks only read access, and its requests use code 9999 so their result can
            // be told apart from the download code 1111.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    shareScreenshot();
                } else {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 9999);
                }
            } else {
                if (FragmentNavigator.hasPermission(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                    shareScreenshot();
                } else {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES
                    }, 9999);
                }
            }
        }
    }

    /**
     * Cancelling a dialog that reports here leaves the user on this screen.
     */
    @Override
    public void onCancel(Constants.ErroDialogTag dialogTag) {

    }

    /**
     * A dialog that reports here calls this to send the user to the dashboard and clear the
     * screens below, in the same way as CANCEL.
     */
    @Override
    public void onRetry(Constants.ErroDialogTag dialogTag) {
        Intent intent = new Intent(this, DashBoardNavigationActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_closure);
        getSupportFragmentManager().findFragmentById(R.id.td_closure_container);
        errorDialogListener=this;

        extras = getIntent().getExtras();
        if (extras != null) {
            successMessage= extras.getString("successMessage");
            rrn= extras.getString("rrn");
            tdAccount = extras.getString("TD_ACC");
            depositAccount= extras.getString("Deposit_ACC");
            amount= extras.getString("Amount");
            transactionTime= extras.getString("strTransactionTime");
            hideToolbar = extras.getBoolean("hideToolbar");
            showDownload = extras.getBoolean("SHOW_DOWNLOAD");
            showShare = extras.getBoolean("SHOW_SHARE");
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("keySuccessData", new SuccessModel(
                Constants.ResponseTypeTag.SUCCESS,
                Constants.SuccessViewType.DETAILED,
                false,
                successMessage,
                rrn,
                new ArrayList<SuccessModel.FieldEntry>() {{
                    // The list is filled in an instance initializer, so the detail rows appear in
                    // this order: account, deposit, amount, then date and time.
                    add(new SuccessModel.FieldEntry(SuccessModel.Fields.ACCOUNT_NUMBER, tdAccount));
                    add(new SuccessModel.FieldEntry(SuccessModel.Fields.DEPOSIT_NUMBER,depositAccount));
                    add(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT, amount));
                    add(new SuccessModel.FieldEntry(SuccessModel.Fields.DATE_AND_TIME, transactionTime));
                }}
        ));
        // The three flags also go into the arguments as separate keys; the model itself is built
        // with hideToolbar set to false.
        bundle.putBoolean("hideToolbar",hideToolbar);
        bundle.putBoolean("SHOW_DOWNLOAD",showDownload);
        bundle.putBoolean("SHOW_SHARE",showShare);
        // After recreation the fragment manager restores the fragment it already holds, so it is
        // added only on the first creation, to avoid a second copy.
        if (savedInstanceState == null) {
            FragmentNavigator.replaceFragment(
                    getSupportFragmentManager(),
                    new SuccessFragment(),
                    R.id.td_closure_container,
                    bundle);
        }


    }
}
