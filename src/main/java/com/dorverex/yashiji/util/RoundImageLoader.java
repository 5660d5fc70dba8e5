package com.dorverex.yashiji.util;

import android.content.Context;
import android.widget.ImageView;

import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.util.GlideUtils;

/**
 * 轮播图图片加载器（圆角）：与 ImageLoaders 相同，只是图片带圆角
 */
public class RoundImageLoader extends ImageLoaders {

    private static final int RADIUS = 8;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtils.loadRoundTransImage(YSJApplication.getContext().getApplicationContext(), String.valueOf(path), imageView, 0, RADIUS);
    }
}
