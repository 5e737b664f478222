/*
 * Copies each animation frame's value into the alpha of the PIN field's paint. The animator must
 * produce Integer values for the cast to succeed, and Paint alpha ranges from 0 to 255.
 */
package app.ui.listener;

import android.animation.ValueAnimator;

import com.misanor.kdcc.registration.customviews.PinEntryEditText;

public class PinAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    public final PinEntryEditText editText;

    public PinAlphaListener(PinEntryEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        editText.paint.setAlpha(alpha);

    }
}
