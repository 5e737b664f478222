/*
 * Robolectric tests of the profile photo. The tests play the phone's camera and gallery: they
 * write the image bytes those apps would write and answer the dashboard's intents with
 * ShadowActivity.receiveResult. They then run CropImage with the intent the dashboard started.
 * fileProvided backs the app's content uris with real files in the external Pictures directory
 * through the shadow content resolver. MediaStore answers the gallery's query with one file path.
 * Results are checked through the SessionManager value XWE, the saved file's 200 x 200 size and
 * the bitmap shown in imageView_dp.
 */
package com.misanor.kdcc.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.camera.CropImage;
import com.misanor.kdcc.R;
import com.misanor.kdcc.registration.LoginActivity;

import app.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import testing.AppDriver;

/**
 * The profile photo: taken with the camera or picked in the gallery, cropped to a 200 x 200
 * circle by CropImage, kept under XWE for the next login, and removed. The camera and the gallery
 * are the phone's apps: here they hand their results back as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    private AppDriver phone;

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * A blank ARGB bitmap compressed to JPEG at quality 90; only its size matters, since cropping
     * yields 200 x 200 from either 640 x 480 or 300 x 500.
     */
    private static byte[] picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The phone's FileProvider for a uri the app hands out (its external Pictures directory):
     * the file behind it. Robolectric's own route to it needs java.io opened to reflection, which
     * the test JVM does not allow, so the host serves the file's streams itself.
     */
    private File fileProvided(Uri uri) {
        // Only uris of the app's own authority are mapped; the file is the one named by the uri's
        // last path segment in the Pictures directory.
        assertEquals("com.misanor.kdcc", uri.getAuthority());
        File file = new File(phone.app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());
        // The suppliers open a new stream on every request, so one uri can be read and then
        // written. The checked FileNotFoundException is wrapped because a supplier cannot throw
        // it.
        Shadows.shadowOf(phone.app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        Shadows.shadowOf(phone.app.getContentResolver()).registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Returned so the caller can write the picture that a camera app would leave there.
        return file;
    }

    /** The phone's media store as the gallery app leaves it: one picture, at a file path. */
    public static class MediaStore extends ContentProvider {
        /**
         * Static because Robolectric.setupContentProvider creates the provider itself; it must be
         * set before any query, and query dereferences it.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its uri, returns one row with a _data column holding the
            // picture's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{picture.getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the avatar and picks the row of the photo dialog. */
    private void photoDialog(String row) {
        // The avatar's dialog lists its choices as CharSequence items, hence contentEquals rather
        // than equals.
        phone.click(R.id.imageView_dp);
        ListView rows = ((AlertDialog) phone.dialog()).getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (row.contentEquals((CharSequence) rows.getAdapter().getItem(i))) {
                // The click is followed by idle so that the dialog's action, permission request or
                // result has run before the caller continues.
                rows.performItemClick(rows.getChildAt(i), i, i);
                phone.idle();
                return;
            }
        }
        // A row text that the dialog lacks fails the test.
        throw new AssertionError("no row " + row + " in the photo dialog");
    }

    /** CropImage as the app starts it: the user taps Save, its result goes back to the dashboard. */
    private void crop(DashBoardNavigationActivity dashboard) {
        // Started activities are drained until one with an explicit component. The camera's or
        // gallery's implicit intent comes first and has none.
        Intent crop = Shadows.shadowOf(phone.app).getNextStartedActivity();
        while (crop.getComponent() == null) {
            // The camera's or gallery's intent, answered already.
            crop = Shadows.shadowOf(phone.app).getNextStartedActivity();
        }
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // CropImage's output uri always gets a backing file. Its input is backed here only when it
        // is one of the app's own uris, as with the camera. In the gallery case the media uri is
        // served by the test.
        fileProvided(crop.getParcelableExtra("output"));
        if ("com.misanor.kdcc".equals(crop.getData().getAuthority())) {
            fileProvided(crop.getData());
        }
        phone.open(CropImage.class, crop);
        phone.clickText("Save");
        // Sends CropImage's result back to the dashboard, which then keeps and shows the cropped
        // photo.
        phone.returnResult();
    }

    private Bitmap shown(DashBoardNavigationActivity dashboard) {
        // The cast assumes that the avatar holds a BitmapDrawable once a photo is set.
        return ((BitmapDrawable) ((ImageView) dashboard.findViewById(R.id.imageView_dp)).getDrawable()).getBitmap();
    }

    @Test
    public void aPhotoTakenIsCroppedKeptAndRemoved() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        // The phone's camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registered before login so the package manager resolves IMAGE_CAPTURE to an activity.
        Shadows.shadowOf(phone.app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        DashBoardNavigationActivity dashboard = phone.login("1357");

        photoDialog("Take photo");
        // Grants the permissions that the choice requested.
        phone.answerPermissions(true);
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        // The camera app writes the photo where the app asked.
        try (OutputStream out = new FileOutputStream(fileProvided(capture.intent.getParcelableExtra("output")))) {
            out.write(picture(640, 480));
        }
        // The result data is null: the camera's output is in the file, not in the intent.
        Shadows.shadowOf(dashboard).receiveResult(capture.intent, Activity.RESULT_OK, null);
        phone.idle();
        crop(dashboard);

        phone.waitForText("Profile photo updated");
        String path = SessionManager.getInstance().getValue("XWE");
        assertNotNull(path);
        Bitmap kept = BitmapFactory.decodeFile(path);
        // A 640 x 480 photo comes back as 200 x 200, both in the kept file and in the avatar.
        assertEquals(200, kept.getWidth());
        assertEquals(200, kept.getHeight());
        assertEquals(200, shown(dashboard).getWidth());

        photoDialog("Remove photo");
        phone.waitForText("Profile photo removed");
        // Removing the photo clears XWE.
        assertNull(SessionManager.getInstance().getValue("XWE"));
    }

    @Test
    public void aPhotoPickedInTheGalleryIsCroppedAndShownAtTheNextLogin() throws Exception {
        phone = AppDriver.start().registered("9000000001");
        DashBoardNavigationActivity dashboard = phone.login("1357");

        photoDialog("Choose from gallery");
        phone.answerPermissions(true);
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(dashboard).getNextStartedActivityForResult();
        // The pick intent is wrapped in a chooser and read from its EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The gallery hands back the picture the user chose.
        MediaStore.picture = File.createTempFile("IMG_31", ".jpg");
        try (OutputStream out = new FileOutputStream(MediaStore.picture)) {
            out.write(picture(300, 500));
        }
        // Registers MediaStore under the authority media, so the app's query for the picked uri
        // reaches it.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/31");
        // The picked uri's bytes are served from the same file that MediaStore reports.
        Shadows.shadowOf(phone.app.getContentResolver()).registerInputStream(picked, new FileInputStream(MediaStore.picture));
        // The gallery's result carries the picked uri as its data.
        Shadows.shadowOf(dashboard).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        phone.idle();
        crop(dashboard);

        phone.waitForText("Profile photo updated");
        String path = SessionManager.getInstance().getValue("XWE");
        // The 300 x 500 picture is also cropped to 200 wide.
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());

        // The next login shows the kept photo.
        Drawer.tap(phone, dashboard, "Logout");
        phone.clickText("Yes");
        phone.next(LoginActivity.class);
        phone.typeLoginPin("1357");
        // A new dashboard instance after logout and login; its avatar must show the kept 200-high
        // photo, and XWE must be unchanged.
        DashBoardNavigationActivity next = phone.next(DashBoardNavigationActivity.class);
        assertEquals(200, shown(next).getHeight());
        assertEquals(path, SessionManager.getInstance().getValue("XWE"));
    }
}
