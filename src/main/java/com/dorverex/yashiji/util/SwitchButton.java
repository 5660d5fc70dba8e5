package com.dorverex.yashiji.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorverex.yashiji.R;

/**
 * 开关按钮：点击切换开/关并回调 OnToggleChanged；setToggleOn/setToggleOff 只改状态，不回调
 */
public class SwitchButton extends View {

    private static final int OFF_COLOR = 0xFFE5E5E5;
    private static final int THUMB_COLOR = 0xFFFFFFFF;

    private boolean toggleOn;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int onColor;

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The on colour is read once, when the view is built.
        onColor = ColorUtils.getTextColor(context, R.color.color008);
        setOnClickListener(v -> toggle());
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    /**
     * invalidate() redraws the track colour and the thumb side for the new state.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    /**
     * A tap flips the state and reports the new one.
     */
    private void toggle() {
        // The state flips before the callback runs, so a listener that calls setToggleOn or
        // setToggleOff to refuse the change has the last word.
        toggleOn = !toggleOn;
        invalidate();
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /**
     * Wrap-content size is 50 x 30 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps exact sizes and caps at an at-most limit. At density 3 the wrap size
        // is 150 x 90 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the height makes both ends of the track semicircles. The thumb's centre
        // sits one radius in from an end.
        float radius = height / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(toggleOn ? onColor : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The thumb sits at the right end when on and at the left end when off.
        float inset = height / 10;
        float cx = toggleOn ? rect.right - radius : rect.left + radius;
        paint.setColor(THUMB_COLOR);
        canvas.drawCircle(cx, rect.centerY(), radius - inset, paint);
    }
}
