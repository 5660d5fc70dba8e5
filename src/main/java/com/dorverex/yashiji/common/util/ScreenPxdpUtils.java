package com.dorverex.yashiji.common.util;

import android.content.res.Resources;

/**
 * Converts between dp and pixels at the screen's density.
 */
public class ScreenPxdpUtils {

    public static int dip2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 1.5 dp at density 3 is 4.5, giving 5 px.
        return (int) (dp * density + 0.5f);
    }
}
