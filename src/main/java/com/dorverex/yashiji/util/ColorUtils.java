/*
 * Thin static wrappers over ContextCompat that turn a colour resource id into its ARGB int and a
 * drawable resource id into a Drawable, both resolved through the given context.
 */
package com.dorverex.yashiji.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Reads colour and drawable resources.
 */
public class ColorUtils {

    @ColorInt
    public static int getTextColor(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
