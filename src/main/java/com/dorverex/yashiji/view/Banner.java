package com.dorverex.yashiji.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's banner (the home recommend header); it is the youth banner with nothing added.
 */
public class Banner extends com.youth.banner.Banner {

    public Banner(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses the two-argument constructor.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
