// Stand-in for a library activity: the com.android.camera.CropImage crop screen, which no registry
// here serves. Written from the one caller (DashBoardNavigationActivity's profile photo): it crops
// the image the intent's data names as the extras ask and writes it to the "output" uri.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture at the intent's data uri: the largest centred area of aspectX:aspectY, scaled
 * to outputX x outputY when "scale" is set (enlarged only with "scaleUpIfNeeded"), cut to a circle
 * with "circleCrop", and compressed as "outputFormat" (JPEG when absent) at "outputQuality" into the
 * "output" uri. The result is shown framed in "outlineColor" (or "outlineCircleColor" for a circle);
 * Save returns RESULT_OK with the output uri as data, Cancel returns RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {

    public Bitmap cropped;
    public Uri outputUri;
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public int outputQuality = 90;
    public Button saveButton;
    public Button cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        outputUri = extras.getParcelable("output");
        String format = extras.getString("outputFormat");
        if (format != null) {
            try {
                outputFormat = Bitmap.CompressFormat.valueOf(format);
            } catch (IllegalArgumentException ignored) {
                // Unknown format names keep the JPEG default.
            }
        }
        outputQuality = extras.getInt("outputQuality", outputQuality);

        Bitmap source = load(intent.getData());
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean circle = extras.getBoolean("circleCrop", false);
        cropped = crop(source, extras.getInt("aspectX", 0), extras.getInt("aspectY", 0),
                extras.getInt("outputX", 0), extras.getInt("outputY", 0),
                extras.getBoolean("scale", true), extras.getBoolean("scaleUpIfNeeded", false), circle);
        setContentView(buildView(circle ? extras.getInt("outlineCircleColor", Color.WHITE)
                : extras.getInt("outlineColor", Color.WHITE), circle));
    }

    /** The picture at the uri, or null when it cannot be read. */
    public Bitmap load(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** The centred crop of the given aspect, sized and shaped as asked. */
    public static Bitmap crop(Bitmap source, int aspectX, int aspectY, int outputX, int outputY,
                              boolean scale, boolean scaleUpIfNeeded, boolean circle) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = Math.max(1, height * aspectX / aspectY);
            } else {
                cropHeight = Math.max(1, width * aspectY / aspectX);
            }
        }
        // The crop area is always the centred one in this stub, unlike the Android gallery's
        // CropImage, which lets the user move and resize the crop area before saving.
        Rect from = new Rect((width - cropWidth) / 2, (height - cropHeight) / 2,
                (width - cropWidth) / 2 + cropWidth, (height - cropHeight) / 2 + cropHeight);

        int outWidth = outputX > 0 ? outputX : cropWidth;
        int outHeight = outputY > 0 ? outputY : cropHeight;
        float factor = 1f;
        if (outputX > 0 && outputY > 0) {
            factor = Math.min((float) outWidth / cropWidth, (float) outHeight / cropHeight);
            // Enlarged only when asked to scale up.
            if (factor > 1f && !(scale && scaleUpIfNeeded)) {
                factor = 1f;
            }
        }
        float drawnWidth = cropWidth * factor;
        float drawnHeight = cropHeight * factor;
        RectF to = new RectF((outWidth - drawnWidth) / 2f, (outHeight - drawnHeight) / 2f,
                (outWidth + drawnWidth) / 2f, (outHeight + drawnHeight) / 2f);

        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circle) {
            // The circle is drawn first; the picture then keeps only the pixels inside it.
            canvas.drawOval(to, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, from, to, paint);
        return result;
    }

    public View buildView(int outlineColor, boolean circle) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);

        ImageView preview = new ImageView(this);
        preview.setImageBitmap(cropped);
        GradientDrawable frame = new GradientDrawable();
        frame.setShape(circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        frame.setStroke((int) (2 * density), outlineColor);
        preview.setBackground(frame);
        int padding = (int) (4 * density);
        preview.setPadding(padding, padding, padding, padding);
        int side = (int) (240 * density);
        root.addView(preview, new LinearLayout.LayoutParams(side, side));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(this);
        saveButton = new Button(this);
        saveButton.setText("Save");
        saveButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(saveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view == saveButton) {
            if (save()) {
                setResult(RESULT_OK, new Intent().setData(outputUri));
            } else {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Writes the crop to the output uri (a file or content uri); false when it cannot. */
    public boolean save() {
        if (outputUri == null || cropped == null) {
            return false;
        }
        try (OutputStream out = "file".equals(outputUri.getScheme())
                ? new FileOutputStream(new File(outputUri.getPath()))
                : getContentResolver().openOutputStream(outputUri, "w")) {
            return out != null && cropped.compress(outputFormat, outputQuality, out);
        } catch (Exception e) {
            return false;
        }
    }
}
