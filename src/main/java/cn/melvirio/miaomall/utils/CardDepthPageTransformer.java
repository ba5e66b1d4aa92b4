/*
 * Sets vertical scale and alpha for each ViewPager page from its offset position. Because the
 * minimum and maximum scale and alpha are all 1f, every branch yields 1.
 */
package cn.melvirio.miaomall.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardDepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 1f;

    private static final float MIN_ALPHA = 1f;
    private static final float MAX_ALPHA = 1f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        } else if (position == 0) { // [0]
            view.setScaleY(MAX_SCALE);
            view.setAlpha(MAX_ALPHA);
        } else if (position <= 1) { // [-1,0) and (0,1]
        	// Example: position 0.5 gives 1 + 0.5 * (1 - 1) = 1, so this interpolation only
        	// changes the output if the limits differ.
        	float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
        	float alphaFactor = MIN_ALPHA + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);
        	view.setScaleY(scaleFactor);
            view.setAlpha(alphaFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleY(MIN_SCALE);
            view.setAlpha(MIN_ALPHA);
        }
    }
}
