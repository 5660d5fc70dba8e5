/*
 * Shows a countdown as two-digit days, hours and minutes, driven by a CountDownTimer that ticks
 * once per second. setTime replaces any running timer with a new one. Each tick splits the
 * remaining time into digits and writes them to the three text views. While more than one day
 * remains the text is updated. Once one day or less remains, the text is left as it was and the
 * stop listener is called on every tick instead.
 */
package com.dorverex.yashiji.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;

/**
 * 介绍：【按天显示的倒计时】
 */

public class CountTimerDayView extends LinearLayout {

    private Context context;

    private TextView tvDays;//天数
    private TextView tvHours;//小时
    private TextView tvMinutes;//分钟

    private long time;
    private int hour_decade;
    private int hour_unit;
    private int min_decade;
    private int min_unit;
    private int sec_decade;
    private int sec_unit;
    private int days_decade;
    private int days_unit;
    public MyCount mc;
    private stopListener listener;

    public CountTimerDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.counttimerday_layout, this);
        // The views are looked up by the layout's ids as they stand: tvHourUnit holds days,
        // tvMinUnit holds hours and tvSecUnit holds minutes.
        tvDays = view.findViewById(R.id.tvHourUnit);
        tvHours = view.findViewById(R.id.tvMinUnit);
        tvMinutes = view.findViewById(R.id.tvSecUnit);
    }

    public void setStopListener(stopListener listener) {
        this.listener = listener;
    }

    /**
     * A new timer is made on every call and the previous mc is cancelled first, so only one timer
     * ticks. The cancel on the fresh timer does nothing before start.
     */
    public void setTime(long millisecond) {
        if (mc != null) mc.cancel();
        mc = new MyCount(millisecond, 1000);
        mc.cancel();
        mc.start();
    }

    /**
     * 定义一个倒计时的内部类
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mc.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            int hour;
            int min;
            int sec;
            // 毫秒ms转换成秒
            long totalSecs = millisUntilFinished / 1000;
            // 获取小时
            hour = (int) (totalSecs / 3600);
            // Seconds left over after whole hours, e.g. 90061 s gives 25 h and 61 s, which becomes
            // 1 min and 1 s.
            long moreOffSecs = totalSecs - hour * 60 * 60;
            // 获取分钟
            min = (int) (moreOffSecs / 60);
            // 获取秒
            sec = (int) (moreOffSecs - min * 60);
            hour_decade = hour / 10;
            hour_unit = hour % 10;
            min_decade = min / 10;
            min_unit = min % 10;
            sec_decade = sec / 10;
            sec_unit = sec % 10;
            int hours;
            // Hours are split into whole days and remaining hours, so 25 h shows as "01" days and
            // "01" hours, with minutes "01". Seconds are computed but not shown.
            if (totalSecs > 86400) {
                days_decade = (hour / 24) / 10;
                days_unit = (hour / 24) % 10;
                hours = hour % 24;
                hour_decade = hours / 10;
                hour_unit = hours % 10;
                tvDays.setText(days_decade + "" + days_unit);
                tvHours.setText(hour_decade + "" + hour_unit);
                tvMinutes.setText(min_decade + "" + min_unit);
            } else {
                if (listener != null) listener.isStop();
            }
        }
    }

    public interface stopListener {
        public void isStop();
    }
}
