/*
 * Stand-in for Banner 1.4.x's Transformer: page transition classes for Banner.setBannerAnimation.
 * Default is the plain sliding transition.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class Transformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    private Transformer() {
    }

    /** Pages slide side by side, unchanged. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
        }
    }
}
