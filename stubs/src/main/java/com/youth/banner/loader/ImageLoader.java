/*
 * Small working replacement of Banner 1.4 (com.youth.banner) for this app's build: a ViewPager
 * whose pages are ImageViews made and filled by the given ImageLoader, turning every delayTime ms,
 * with a dot indicator and a click listener per page.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes the view of a banner page and puts the image at {@code path} into it. */
public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
