package com.dorverex.yashiji.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Image loading with Glide: plain, rounded corners, and circles with or without a border. Sizes
 * (radius, border width) are in dp; a placeholder of 0 means none.
 */
public class GlideUtils {

    /**
     * Loads are skipped for an Activity that is finishing or gone, as happens when a reply
     * arrives after its screen has closed.
     */
    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Glide.with throws for a destroyed Activity, so the load has to stop here.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any other context, such as the application context, always passes.
        return true;
    }

    private static RequestOptions placeholder(RequestOptions options, @DrawableRes int placeholder) {
        // Android never hands out 0 as a resource id, so 0 can mean no placeholder.
        if (placeholder != 0) {
            // The same image shows while loading and after a failed load.
            options = options.placeholder(placeholder).error(placeholder);
        }
        return options;
    }

    /**
     * Loads a model as given: a URL, a file, or a drawable resource id.
     */
    public static void loading(Context context, Object model, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(model).into(imageView);
    }

    public static void loadLocalImage(Context context, @DrawableRes int resId, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Center-cropped with all four corners rounded.
     */
    public static void loadRoundTransImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int radius) {
        loadRound(context, url, imageView, placeholder, radius, RoundedCornersTransformation.CornerType.ALL);
    }

    public static void loadRoundTransImage(Context context, @DrawableRes int resId, ImageView imageView, @DrawableRes int placeholder, int radius) {
        loadRound(context, resId, imageView, placeholder, radius, RoundedCornersTransformation.CornerType.ALL);
    }

    /**
     * Center-cropped with the two left corners rounded.
     */
    public static void loadRoundLeftTransImage(Context context, String url, ImageView imageView, @DrawableRes int placeholder, int radius) {
        loadRound(context, url, imageView, placeholder, radius, RoundedCornersTransformation.CornerType.LEFT);
    }

    private static void loadRound(Context context, Object model, ImageView imageView, int placeholder, int radius,
                                  RoundedCornersTransformation.CornerType cornerType) {
        if (!canLoad(context)) {
            return;
        }
        // CenterCrop runs first, so the corners are cut on the cropped bitmap and are not lost
        // when it is cropped.
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                new RoundedCornersTransformation(ScreenPxdpUtils.dip2px(radius), 0, cornerType)));
        load(context, model, placeholder(options, placeholder), imageView);
    }

    /**
     * A circle without a border.
     */
    public static void LoadCircleImages(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        if (!canLoad(context)) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new CropCircleTransformation());
        load(context, url, placeholder(options, placeholder), imageView);
    }

    /**
     * A circle with a border of borderWidth dp in borderColor.
     */
    public static void loadCircleImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView,
                                       float borderWidth, @ColorInt int borderColor) {
        if (!canLoad(context)) {
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(
                new CropCircleWithBorderTransformation(ScreenPxdpUtils.dip2px(borderWidth), borderColor));
        load(context, url, placeholder(options, placeholder), imageView);
    }

    private static void load(Context context, Object model, RequestOptions options, ImageView imageView) {
        // Because the options set a transformation, into() adds no crop of its own for the
        // ImageView's scale type.
        RequestBuilder<Drawable> builder = Glide.with(context).load(model).apply(options);
        builder.into(imageView);
    }
}
