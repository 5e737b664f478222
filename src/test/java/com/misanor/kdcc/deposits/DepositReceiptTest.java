package com.misanor.kdcc.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.misanor.kdcc.R;
import com.misanor.kdcc.dashboard.DashBoardNavigationActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.deposit.fixed.DepositSteps;
import testing.AppDriver;

/** The deposit receipt's actions: share and download its screenshot, then back to the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DepositReceiptTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    private static File[] savedScreenshots() {
        // listFiles gives null while the Pictures directory does not exist yet, counted as no
        // screenshot. Only .jpg names count, so the PNG made for sharing is never counted here.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles((dir, name) -> name.endsWith(".jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void sharesAndDownloadsTheReceipt() throws Exception {
        phone = DepositSteps.openForm("Open FD");
        DepositSteps.fill(phone, "Short Term Deposit (7 to 364 days)", R.id.et_day_seekbar_val, "90", "20000", "5.5% p.a.");
        DepositSteps.confirmWithPin(phone, "2468");
        phone.otp(DepositSteps.otpSheet(phone));
        phone.waitForText("Deposit Number");

        // Download, with the photos permission refused: nothing is saved.
        phone.click(R.id.btn_download);
        // True only if the download asked for the permission; refused, the app saves nothing.
        assertTrue(phone.answerPermissions(false));
        assertEquals(0, savedScreenshots().length);

        // Share, with the permission granted: the screenshot goes to the share sheet.
        phone.click(R.id.btn_share);
        // The refusal ended the earlier request, so sharing asks again; this time it is granted.
        assertTrue(phone.answerPermissions(true));
        Intent share = phone.started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share URI's last segment is taken as the file's name in the app's own Pictures
        // directory; an empty file would mean no screenshot was drawn.
        File shared = new File(phone.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), stream.getLastPathSegment());
        assertTrue(shared.length() > 0);

        // Download, permission held now: a JPEG is saved and the user told; OK leads to the dashboard.
        phone.click(R.id.btn_download);
        // False: the permission is held now, so the app does not ask; the last request is the one
        // already answered.
        assertFalse(phone.answerPermissions(true));
        phone.waitForText("The receipt has been saved to your gallery.");
        // Exactly one: the refused download saved none, and the shared PNG lives in the app's
        // files, not in Pictures.
        assertEquals(1, savedScreenshots().length);
        assertTrue(savedScreenshots()[0].length() > 0);
        phone.clickText("OK");
        phone.next(DashBoardNavigationActivity.class);
    }
}
