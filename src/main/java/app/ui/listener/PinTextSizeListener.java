/*
 * Sets the PIN field's paint text size, in pixels, from each Float frame of the animator, then
 * invalidates the view so it redraws at the new size.
 */
package app.ui.listener;

import android.animation.ValueAnimator;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinTextSizeListener  implements ValueAnimator.AnimatorUpdateListener {

    public final PinEntryEditText editText;

    public PinTextSizeListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float pt = (float) animation.getAnimatedValue();

        editText.paint.setTextSize(pt);
        editText.invalidate();
    }
}
