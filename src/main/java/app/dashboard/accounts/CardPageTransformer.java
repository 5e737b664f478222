package app.dashboard.accounts;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades neighbouring cards so the centred card stands out.
 */
public class CardPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {

        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);

        } else if (position <= 1) { // [-1,1]

            // Modify the default slide transition to shrink the page
            float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
            // Margins are the space freed by scaling. For a 1000px wide page at scale 0.9,
            // horzMargin is 50.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;

            // Left pages shift right and right pages shift left, pulling both toward the centre.
            // Scale bottoms out at 0.9 once the page is 0.1 or more away from centre. Alpha maps
            // that scale range onto 0.5 to 1.
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            page.setAlpha(0.5f + (scaleFactor - 0.9f) / (1 - 0.9f) * (1 - 0.5f));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }
}
