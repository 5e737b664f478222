package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.misanor.kdcc.R;
import com.misanor.kdcc.utils.Constants.ErroDialogTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsDialogTest {
    private AppCompatActivity activity;
    private final StringBuilder calls = new StringBuilder();
    private final DialogCallback callback = new DialogCallback() {
        @Override
        public void onRetry(ErroDialogTag tag) {
            calls.append("retry:").append(tag);
        }

        @Override
        public void onCancel(ErroDialogTag tag) {
            calls.append("cancel:").append(tag);
        }
    };

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    /** Clicks the view with the id on the dialog shown last and reports whether it closed. */
    private boolean click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return !dialog.isShowing();
    }

    @Test
    public void errorDialogYesAndNoReachTheCallbackWithTheTag() {
        AppUtils.showErrorDialog(activity, callback, ErroDialogTag.Login, "Try again?", "Yes", "No");
        assertTrue(click(R.id.tvYes));
        // The overload that takes the message before the tag shows the same sheet.
        AppUtils.showErrorDialog(activity, callback, "Log out?", ErroDialogTag.SessionLogout, "Yes", "No");
        assertTrue(click(R.id.tvNo));
        assertEquals("retry:Login" + "cancel:SessionLogout", calls.toString());
    }

    @Test
    public void noInternetSheetRetryAndCancel() {
        AppUtils.showNoInternetDialog(activity, callback, "No internet", ErroDialogTag.NetworkError, "Retry", "");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).getVisibility());
        assertTrue(click(R.id.btnRetry));
        AppUtils.showNoInternetDialog(activity, callback, "No internet", ErroDialogTag.NetworkError, "Retry", "Cancel");
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tvCancel).getVisibility());
        assertTrue(click(R.id.tvCancel));
        assertEquals("retry:NetworkError" + "cancel:NetworkError", calls.toString());
        assertFalse(activity.isFinishing());
    }
}
