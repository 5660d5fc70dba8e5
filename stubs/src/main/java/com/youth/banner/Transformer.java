/*
 * Small working replacement of Banner 1.4 (com.youth.banner) for this app's build: a ViewPager
 * whose pages are ImageViews made and filled by the given ImageLoader, turning every delayTime ms,
 * with a dot indicator and a click listener per page.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page animations for setBannerAnimation. */
public class Transformer {
    /** The pager's own slide, with no extra effect. */
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
