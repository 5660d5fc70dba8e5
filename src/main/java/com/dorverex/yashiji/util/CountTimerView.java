/*
 * Shows a countdown as six single digits, driven by a CountDownTimer that ticks once per second.
 * setTime cuts the input to whole seconds and replaces any running timer. Each tick splits the
 * remaining time into digit pairs. Above one day the six views show days, hours and minutes; at
 * one day or less they show hours, minutes and seconds. Once less than ten minutes remain, the
 * stop listener is called on every tick, not just once.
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
 * 介绍：【六位数的倒计时】
 */

public class CountTimerView extends LinearLayout {

    private Context context;

    private TextView tvHourUnit;//小时十位
    private TextView tvHourUnit1;//小时个位
    private TextView tvMinUnit;//分钟十位
    private TextView tvMinUnit1;//分钟个位
    private TextView tvSecUnit;//秒十位
    private TextView tvSecUnit1;//秒个位
    private long time;  // 总的秒数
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

    public CountTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.counttimer_layout, this);
        tvHourUnit = view.findViewById(R.id.tvHourUnit);
        tvHourUnit1 = view.findViewById(R.id.tvHourUnit1);
        tvMinUnit = view.findViewById(R.id.tvMinUnit);
        tvMinUnit1 = view.findViewById(R.id.tvMinUnit1);
        tvSecUnit = view.findViewById(R.id.tvSecUnit);
        tvSecUnit1 = view.findViewById(R.id.tvSecUnit1);
    }

    public void setStopListener(stopListener listener) {
        this.listener = listener;
    }

    public void setTime(long millisecond) {
        // The sub-second remainder is dropped, e.g. 1500 ms becomes 1 s and the timer runs for
        // 1000 ms.
        time = millisecond/1000;
        // The previous mc is cancelled before it is replaced, so only one timer runs.
        // The cancel before start has no effect on a fresh timer.
        if (mc != null) mc.cancel();
        mc = new MyCount(time*1000, 1000);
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
            hour = (int)(totalSecs / 3600);
            // Seconds beyond whole hours, e.g. 3725 s gives 1 h and leaves 125 s, which is 2 min
            // and 5 s.
            long moreOffSecs = totalSecs-hour*60*60;
            // 获取分钟
            min = (int)(moreOffSecs/60);
            // 获取秒
            sec = (int) (moreOffSecs - min*60);
            hour_decade = hour/10;
            hour_unit = hour%10;

            min_decade = min/10;
            min_unit = min%10;
            sec_decade = sec/10;
            sec_unit = sec%10;
            int hours;
            // With more than 86400 s left, e.g. 90061 s is 25 h, so the views read 0 1, 0 1, 0 1
            // as days, hours and minutes, and the seconds are not shown.
            if(totalSecs>86400){
                days_decade = (int) ((hour/24)/10);
                days_unit = (hour/24)%10;
                hours = hour%24;
                hour_decade = hours/10;
                hour_unit = hours%10;
                tvHourUnit.setText(days_decade+"");
                tvHourUnit1.setText(days_unit+"");
                tvMinUnit.setText(hour_decade+"");
                tvMinUnit1.setText(hour_unit+"");
                tvSecUnit.setText(min_decade+"");
                tvSecUnit1.setText(min_unit+"");
            }else{
                // At one day or less, e.g. 3725 s shows 0 1, 0 2, 0 5. Hours reach at most 24
                // here, so two digits are enough.
                tvHourUnit.setText(hour_decade+"");
                tvHourUnit1.setText(hour_unit+"");
                tvMinUnit.setText(min_decade+"");
                tvMinUnit1.setText(min_unit+"");
                tvSecUnit.setText(sec_decade+"");
                tvSecUnit1.setText(sec_unit+"");
                // The threshold is 600000 ms. Because onTick runs about once a second, the
                // listener fires again and again until the timer ends.
                if (millisUntilFinished < 10*60 * 1000) {
                    if (listener != null) listener.isStop();
                }
            }
        }
    }

    public interface stopListener {
        public void isStop();
    }
}
