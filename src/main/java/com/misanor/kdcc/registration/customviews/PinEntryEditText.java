package com.misanor.kdcc.registration.customviews;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.listener.CursorToEndClickListener;
import app.ui.listener.CursorToEndLongClickListener;
import app.ui.listener.PinAlphaListener;
import app.ui.listener.PinLetterAnimationListener;
import app.ui.listener.PinTextSizeListener;

import java.util.Arrays;

/**
 * A PIN/OTP field that draws one box per allowed character instead of the usual text line. Each
 * character is centred above its box, as a mask dot while the field has a password transformation
 * (inputType numberPassword, or setTransformationMethod(PasswordTransformationMethod)) and as the
 * digit otherwise. The box count is android:maxLength (4 when absent) or setMaxLength.
 * A tap always puts the cursor at the end before the listener given to setOnClickListener runs.
 */
public class PinEntryEditText extends AppCompatEditText {

    /**
     * Namespace of the android: attributes read from the layout XML, such as background and
     * maxLength.
     */
    public static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    public static final String MASK = "\u25CF";

    /** The new character pops in by growing its text size. */
    public static final int ANIMATE_POP_IN = 0;
    /** The new character scales up on its own while fading in. */
    public static final int ANIMATE_SCALE_FADE = 1;

    /** The listener given to setOnClickListener; run by CursorToEndClickListener. */
    public View.OnClickListener clickListener;
    /** Paint of the last character entered, the one the entry animations act on. */
    public Paint paint;
    /** Paint of the other characters. */
    public Paint charPaint;
    /** Paint of the boxes under the characters. */
    public Paint linePaint;
    /** Scale of each character, 1 when fully shown. */
    public float[] letterScales;
    public RectF[] boxes;
    public int maxLength;
    public int animationType = ANIMATE_POP_IN;
    /** Space between two boxes, box line width and gap between a character and its box, in px. */
    public float space;
    public float lineStroke;
    public float textBottomPadding;

    public PinEntryEditText(Context context) {
        super(context);
        init(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        float density = context.getResources().getDisplayMetrics().density;
        space = 12 * density;
        lineStroke = 2 * density;
        textBottomPadding = 8 * density;

        charPaint = new Paint(getPaint());
        paint = new Paint(getPaint());
        linePaint = new Paint(getPaint());
        linePaint.setStrokeWidth(lineStroke);

        // Without an android:background in the layout, the EditText underline is removed so only
        // the boxes show.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundResource(0);
        }
        setCursorVisible(false);
        // A layout without android:maxLength gets 4 boxes.
        setMaxLength(attrs == null ? 4 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 4));

        // No copy or paste menu on a PIN.
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        // Set on super because this class's setOnClickListener only stores the listener; the
        // stored one is run by CursorToEndClickListener.
        super.setOnClickListener(new CursorToEndClickListener(this));
        super.setOnLongClickListener(new CursorToEndLongClickListener(this));
    }

    /** Sets how many characters the field takes, which is also the number of boxes drawn. */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Replaces every other input filter. Text already longer than a new, smaller maxLength is
        // not cut, which is why onDraw clamps the length.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // onDraw indexes letterScales and boxes up to maxLength, so both are rebuilt whenever it
        // changes.
        letterScales = new float[maxLength];
        Arrays.fill(letterScales, 1f);
        // Before the first layout, width and height are 0 and the boxes have no width;
        // onSizeChanged lays them out again.
        layoutBoxes(getWidth(), getHeight());
        invalidate();
    }

    /** Stored for CursorToEndClickListener, which moves the cursor to the end first. */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Never passed to super, so the cursor-to-end listener set in init stays the view's
        // listener.
        clickListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBoxes(w, h);
    }

    private void layoutBoxes(int width, int height) {
        boxes = new RectF[maxLength];
        float available = width - getPaddingLeft() - getPaddingRight();
        // The boxes share the width left after the gaps. For example, 300 px with no padding, 4
        // boxes and a 24 px space gives (300 - 72) / 4 = 57 px each. The width is clamped at 0
        // when the gaps alone exceed it.
        float boxWidth = Math.max(0, (available - space * (maxLength - 1)) / maxLength);
        float bottom = height - getPaddingBottom();
        float left = getPaddingLeft();
        for (int i = 0; i < maxLength; i++) {
            // Each box is a lineStroke-high strip on the bottom padding edge; its character sits
            // textBottomPadding above it.
            boxes[i] = new RectF(left, bottom - lineStroke, left + boxWidth, bottom);
            left += boxWidth + space;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = getCurrentTextColor();
        CharSequence text = getText() == null ? "" : getText();
        boolean masked = getTransformationMethod() instanceof PasswordTransformationMethod;
        // Clamped because text longer than the boxes would index past them.
        int length = Math.min(text.length(), maxLength);

        charPaint.setColor(color);
        charPaint.setTextSize(getTextSize());
        // setColor also sets alpha, so the alpha the scale-fade animation drives is saved and put
        // back.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);

        for (int i = 0; i < maxLength; i++) {
            RectF box = boxes[i];
            // Filled boxes and the one the next character goes into are drawn in full colour.
            linePaint.setColor(color);
            // With 2 characters, boxes 0 and 1 are full, box 2 is full only while focused, and box
            // 3 is at 96/255.
            linePaint.setAlpha(i <= length && (i < length || hasFocus()) ? 255 : 96);
            canvas.drawRect(box, linePaint);

            if (i < length) {
                String letter = masked ? MASK : String.valueOf(text.charAt(i));
                // Only the last character uses the animated paint; the others keep the plain text
                // size and full alpha.
                Paint letterPaint = i == length - 1 ? paint : charPaint;
                float x = box.centerX() - letterPaint.measureText(letter) / 2;
                float y = box.top - textBottomPadding;
                canvas.save();
                // The scale is about the box centre at the baseline, so the character grows from
                // its bottom centre.
                canvas.scale(letterScales[i], letterScales[i], box.centerX(), y);
                canvas.drawText(letter, x, y, letterPaint);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the TextView constructor, before this class's fields exist.
        if (paint == null) {
            return;
        }
        // Only a character added within maxLength animates, and it is taken to be the last one.
        // Deletions, equal-length replacements and text over maxLength just redraw.
        if (lengthAfter > lengthBefore && text.length() > 0 && text.length() <= maxLength) {
            animateLastLetter(text.length() - 1);
        } else {
            invalidate();
        }
    }

    private void animateLastLetter(int index) {
        if (animationType == ANIMATE_SCALE_FADE) {
            // A pop-in that ran earlier leaves paint at a different size, so it is reset to the
            // text size first.
            paint.setTextSize(getTextSize());
            // Starts at scale 0 and alpha 0, the start values of the two animators, which run
            // together for 300 ms.
            letterScales[index] = 0f;
            paint.setAlpha(0);
            ValueAnimator scale = ValueAnimator.ofFloat(0f, 1f);
            scale.setInterpolator(new OvershootInterpolator());
            scale.addUpdateListener(new PinLetterAnimationListener(this, index));
            ValueAnimator alpha = ValueAnimator.ofInt(0, 255);
            alpha.addUpdateListener(new PinAlphaListener(this));
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(scale, alpha);
            set.start();
        } else {
            // Resets scale and alpha in case a scale-fade was cut short. The size then goes from 1
            // px to the text size over 200 ms, overshooting slightly.
            letterScales[index] = 1f;
            paint.setAlpha(255);
            paint.setTextSize(1);
            ValueAnimator size = ValueAnimator.ofFloat(1, getTextSize());
            size.setDuration(200);
            size.setInterpolator(new OvershootInterpolator());
            size.addUpdateListener(new PinTextSizeListener(this));
            size.start();
        }
    }
}
