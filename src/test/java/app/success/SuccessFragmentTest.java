/*
 * Hosts SuccessFragment in a minimal AppCompat activity and checks how it renders the BASIC,
 * DETAILED and INFO view types from a SuccessModel passed in its arguments. It also checks which
 * SuccessActionTag each button sends back. The host implements SuccessActionListener and records
 * every tag in arrival order, so click sequences can be compared as a whole list. The show helper
 * builds a fresh host on each call, attaches the fragment synchronously and drains the main looper
 * before returning the fragment's root view. The text and visible helpers then read child views of
 * that root by id.
 */
package app.success;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.kdcc.R;
import com.misanor.kdcc.common.model.SuccessModel;
import com.misanor.kdcc.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.listener.SuccessActionListener;
import app.success.ui.SuccessFragment;

/** The result screen in its three view types, hosted by an activity that takes its actions. */
@RunWith(RobolectricTestRunner.class)
public class SuccessFragmentTest {

    /**
     * The assertions after each click read actions, so they pass only if the fragment delivers its
     * button taps to this activity through SuccessActionListener.
     */
    public static class HostActivity extends AppCompatActivity implements SuccessActionListener {
        /**
         * Appended to in callback order; compared as a whole list, so an extra or missing callback
         * fails the test.
         */
        public final List<Constants.SuccessActionTag> actions = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme has to run before super.onCreate for the theme to apply to views inflated
            // afterwards, including the fragment's layout.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onSuccessAction(Constants.SuccessActionTag successActionTag) {
            actions.add(successActionTag);
        }
    }

    private HostActivity host;

    private View show(SuccessModel model, boolean showDownload, boolean showShare) {
        // setup drives the activity through create, start and resume, so the fragment is added to
        // a resumed activity; host is replaced on every call, so each test sees only its own
        // actions.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Bundle args = new Bundle();
        // These three argument keys must match the ones the fragment reads, or it renders with
        // defaults.
        args.putParcelable("keySuccessData", model);
        args.putBoolean("SHOW_DOWNLOAD", showDownload);
        args.putBoolean("SHOW_SHARE", showShare);
        SuccessFragment fragment = new SuccessFragment();
        fragment.setArguments(args);
        // commitNow attaches the fragment before returning, so getView below is not null;
        // android.R.id.content is the activity's root content container.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work posted to the main looper, such as RecyclerView layout, before any view is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws here and fails the test at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean visible(View root, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static List<SuccessModel.FieldEntry> rows() {
        // Two rows whose labels render as "Amount" and "To Account" in the DETAILED test.
        return Arrays.asList(new SuccessModel.FieldEntry(SuccessModel.Fields.AMOUNT, "500.00"),
                new SuccessModel.FieldEntry(SuccessModel.Fields.TO_ACCOUNT, "XXXX1234"));
    }

    @Test
    public void basicShowsMessageDateAndRefAndProceedRoutesProceed() {
        // The third argument decides the button: true here shows Proceed and hides Close, and
        // false in the next test does the opposite.
        SuccessModel model = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC,
                true, "MPIN set successfully", "12-05-2024 10:30", "RRN42");
        View root = show(model, false, false);

        assertEquals("Success", text(root, R.id.tv_res_type));
        assertEquals("MPIN set successfully", text(root, R.id.tv_message));
        // Date and reference are shown with the prefixes "Date & Time " and "Ref ID " before the
        // model's values.
        assertEquals("Date & Time 12-05-2024 10:30", text(root, R.id.tv_reference_date));
        assertEquals("Ref ID RRN42", text(root, R.id.tv_reference_id));
        assertFalse(visible(root, R.id.cv_main));
        assertTrue(visible(root, R.id.btn_proceed_success));
        assertFalse(visible(root, R.id.btn_close));

        root.findViewById(R.id.btn_proceed_success).performClick();
        assertEquals(Arrays.asList(Constants.SuccessActionTag.PROCEED), host.actions);
    }

    @Test
    public void basicWithoutProceedHidesEmptyRefAndCloseRoutesCancel() {
        // Empty date and reference strings are passed to check that their lines are hidden rather
        // than shown with bare prefixes.
        SuccessModel model = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.BASIC,
                false, "Card blocked", "", "");
        View root = show(model, false, false);

        assertFalse(visible(root, R.id.tv_reference_date));
        assertFalse(visible(root, R.id.tv_reference_id));
        assertFalse(visible(root, R.id.btn_proceed_success));
        assertTrue(visible(root, R.id.btn_close));

        root.findViewById(R.id.btn_close).performClick();
        assertEquals(Arrays.asList(Constants.SuccessActionTag.CANCEL), host.actions);
    }

    @Test
    public void detailedShowsReceiptRowsAndRoutesDownloadShareAndClose() {
        // With an empty fifth argument the DETAILED header reads Receipt, and the two rows fill
        // the details list.
        SuccessModel model = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.DETAILED,
                false, "Transfer successful", "", "RRN7", rows());
        View root = show(model, true, true);

        assertEquals("Success", text(root, R.id.tv_res_type));
        assertEquals("Receipt", text(root, R.id.tv_header));
        assertEquals("Ref ID RRN7", text(root, R.id.tv_reference_id));
        assertTrue(visible(root, R.id.cv_main));
        RecyclerView list = root.findViewById(R.id.rv_success_details);
        // getChildCount counts attached row views, not adapter items; both rows are laid out
        // because the looper was idled in show.
        assertEquals(2, list.getChildCount());
        assertEquals("Amount", text(list.getChildAt(0), R.id.tv_label));
        assertEquals("500.00", text(list.getChildAt(0), R.id.tv_value));
        assertEquals("To Account", text(list.getChildAt(1), R.id.tv_label));

        root.findViewById(R.id.btn_download).performClick();
        root.findViewById(R.id.btn_share).performClick();
        root.findViewById(R.id.btn_close).performClick();
        // One tag per tap in tap order: Download gives DOWNLOAD, Share gives SHARE and Close gives
        // CANCEL.
        assertEquals(Arrays.asList(Constants.SuccessActionTag.DOWNLOAD, Constants.SuccessActionTag.SHARE,
                Constants.SuccessActionTag.CANCEL), host.actions);
    }

    @Test
    public void infoShowsOnlyRowsUnderItsHeaderAndProceedRoutesProceed() {
        // In INFO the fifth argument becomes the header, while the message and reference passed in
        // are not displayed.
        SuccessModel model = new SuccessModel(Constants.ResponseTypeTag.SUCCESS, Constants.SuccessViewType.INFO,
                true, "ignored", "Cheque Status", "ignored", rows());
        View root = show(model, false, false);

        assertEquals("Information", text(root, R.id.tv_res_type));
        assertEquals("Cheque Status", text(root, R.id.tv_header));
        assertFalse(visible(root, R.id.tv_message));
        assertFalse(visible(root, R.id.tv_reference_id));
        assertFalse(visible(root, R.id.btn_download));
        assertFalse(visible(root, R.id.btn_share));
        // Both rows still render under the header even though message and reference are hidden.
        assertEquals(2, ((RecyclerView) root.findViewById(R.id.rv_success_details)).getChildCount());

        root.findViewById(R.id.btn_proceed_success).performClick();
        assertEquals(Arrays.asList(Constants.SuccessActionTag.PROCEED), host.actions);
    }
}
