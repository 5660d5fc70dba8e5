/*
 * Shows short centered messages through the DToast library and can cancel them; showToast is only
 * a shortcut to the centered form.
 */
package com.dorverex.yashiji.common.util;

import android.content.Context;
import android.view.Gravity;

import com.dovar.dtoast.DToast;
import com.dorverex.yashiji.common.R;

public class ToastUtil {

    /**
     * 以居中的方式显示Toast
     */
    public static void showToast(Context context, String msg) {
        showCenterToast(context, msg);

    }


    public static void showCenterToast(Context context, String msg) {

        // A null context or a null message is dropped silently instead of being shown.
        if (context == null) return;

        if (msg == null) return;
        DToast.make(context)
                .setText(R.id.tv_content_default, msg).
                setGravity(Gravity.CENTER, 0, 0).show();
    }


    public static void cancelAll() {
        DToast.cancel();
    }
}
