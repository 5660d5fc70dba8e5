/*
 * A clickable text span that draws in a colour from a resource and without an underline, and
 * forwards clicks to an optional listener.
 */
package com.dorverex.yashiji.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * textview中点击的文本
 */
public class NoLineClickSpan extends ClickableSpan {
    private int colorId;
    private final View.OnClickListener onClickListener;
    private Context context;

    public NoLineClickSpan(Context context, int colorId, View.OnClickListener onClickListener) {
        this.context = context;
        this.colorId = colorId;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        // A null listener leaves the span clickable but with no effect.
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // If colorId cannot be resolved, the text falls back to the paint's default link colour
        // instead of failing while drawing.
        try {
            ds.setColor(ContextCompat.getColor(context, colorId));
        } catch (Exception e) {
            ds.setColor(ds.linkColor);
        }
        // Turns off the underline that ClickableSpan adds by default.
        ds.setUnderlineText(false);
    }
}
