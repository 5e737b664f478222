/*
 * Writes each frame's Float value into letterScales at the given index, then invalidates the view
 * so it redraws with the new scale. The index must lie within letterScales, or the write throws
 * ArrayIndexOutOfBoundsException.
 */
package app.ui.listener;

import android.animation.ValueAnimator;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinLetterAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final PinEntryEditText editText;
    public final int index;

    public PinLetterAnimationListener(PinEntryEditText editText, int index) {
        this.editText = editText;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();

        editText.letterScales[index] = animatedValue;
        editText.invalidate();
    }
}
