/*
 * Small working replacement of Banner 1.4 (com.youth.banner) for this app's build: a ViewPager
 * whose pages are ImageViews made and filled by the given ImageLoader, turning every delayTime ms,
 * with a dot indicator and a click listener per page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** Called with the index (in the list given to setImages) of the page that was clicked. */
    void OnBannerClick(int position);
}
