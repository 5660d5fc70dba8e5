/*
 * Small working replacement of KsgLikeView (com.kaisengao.likeview.like) for this app's build: a
 * FrameLayout where each addFavor() floats one of the given like images up from the bottom centre,
 * fading out, and removes it when it has risen.
 */
package com.kaisengao.likeview.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KsgLikeView extends FrameLayout {
    private static final long DURATION_MS = 2500;

    private final List<Integer> likeImages = new ArrayList<>();
    private final Random random = new Random();

    public KsgLikeView(Context context) {
        this(context, null);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KsgLikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    /** The images (drawable resource ids) a like is drawn with, one picked at random per like. */
    public void addLikeImages(List<Integer> images) {
        likeImages.addAll(images);
    }

    /** Floats one like up the view. */
    public void addFavor() {
        if (likeImages.isEmpty()) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(likeImages.get(random.nextInt(likeImages.size())));
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        float rise = getHeight() > 0 ? getHeight() * 0.8f : 400f;
        float drift = (random.nextFloat() - 0.5f) * (getWidth() > 0 ? getWidth() / 2f : 100f);
        heart.setScaleX(0.4f);
        heart.setScaleY(0.4f);
        heart.animate()
                .translationY(-rise)
                .translationX(drift)
                .scaleX(1f)
                .scaleY(1f)
                .alpha(0f)
                .setDuration(DURATION_MS)
                .withEndAction(() -> removeView(heart))
                .start();
    }
}
