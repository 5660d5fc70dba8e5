/*
 * Lets the banner library show its images through GlideUtils.
 */
package com.dorverex.yashiji.util;

import android.content.Context;
import android.widget.ImageView;

import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图图片加载器
 */

public class ImageLoaders extends ImageLoader {
    private static ImageLoaders roundImageLoader;

    /**
     * Lazily created shared instance; the null check is not synchronized.
     */
    public static ImageLoaders getInstance() {
        if (roundImageLoader == null) {
            roundImageLoader = new ImageLoaders();
        }
        return roundImageLoader;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Ignores the context passed in and loads with the application context, so a load does not
        // hold the calling screen's context.
        GlideUtils.loading(YSJApplication.getContext().getApplicationContext(), path, imageView);
    }
}
