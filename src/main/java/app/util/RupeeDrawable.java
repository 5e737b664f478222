package app.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws a short text, such as "₹", so that it can be set as a compound drawable of an EditText.
 * Its intrinsic size is the size of the text.
 */
public class RupeeDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public RupeeDrawable(String text) {
        this.text = text;
        paint.setColor(Color.DKGRAY);
        // 18sp from the system display metrics, which follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                Resources.getSystem().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.LEFT);
        // Measured once, since the text never changes.
        paint.getTextBounds(text, 0, text.length(), textBounds);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Centres the text's own bounds vertically in the drawable's bounds.
        float y = bounds.exactCenterY() - textBounds.exactCenterY();
        // With a bounds centre of 20 and a text-bounds centre of -6, the baseline is at 26.
        canvas.drawText(text, bounds.left, y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        // The advance width, which includes side bearings, so it can exceed textBounds.width().
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        // Ink height only, without the font's ascent or descent.
        return textBounds.height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the glyph pixels are drawn; the rest stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
