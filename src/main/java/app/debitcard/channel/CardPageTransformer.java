package app.debitcard.channel;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades neighbouring cards while sliding, keeping them at least 90% scale and 50%
 * alpha.
 */
public class CardPageTransformer implements ViewPager.PageTransformer
{
    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {

        int width = page.getWidth();
        int height = page.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0f);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Margins are half the size lost by scaling; e.g. a 1000 px wide page at scale 0.9
            // loses 100 px, so 50 px per side.
            float verticalMargin = height * (1 - scaleFactor) / 2;
            float horizontalMargin = width * (1 - scaleFactor) / 2;
            // Pages on the left are pulled right and pages on the right pulled left, so scaled
            // cards stay close to the centre one.
            if (position < 0) {
                page.setTranslationX(horizontalMargin - verticalMargin / 2);
            } else {
                page.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // Maps scale 0.9 to 1 linearly onto alpha 0.5 to 1; e.g. scale 0.95 gives 0.5 + 0.5 *
            // 0.5 = 0.75.
            page.setAlpha(MIN_ALPHA +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0f);
        }
    }


}
