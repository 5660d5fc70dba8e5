/*
 * Counts down and updates a TextView on each tick with text chosen by type. 0 is a
 * verification-code resend button, 1 is a coupon countdown, and 3, 4 and 5 are order auto-close
 * notices. When the time runs out, types 0 and 1 re-enable the view, while types 2 and 3 call
 * CallBack.setStatus. The other constructors fill in only the fields their type uses.
 */
package com.dorverex.yashiji.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.app.YSJApplication;

public class MyCountDownTimer extends CountDownTimer {

    private TextView get_code;
    /**
     * Digits of the remaining minutes and seconds, refilled by time() before each tick's text is
     * built.
     */
    private int min_decade;
    private int min_unit;
    private int sec_decade;
    private int sec_unit;
    private int type = 0;
    /**
     * Used only by type 5's text, as the amount paid and the amount it can later be set off
     * against.
     */
    private double beforePrice;
    private double afterPrice;
    private CallBack callBack;
    private long activityBeforeTime;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView get_code) {
        super(millisInFuture, countDownInterval);
        this.get_code = get_code;
    }

    public MyCountDownTimer(long millisInFuture, long countDownInterval, CallBack callBack, int type) {
        super(millisInFuture, countDownInterval);
        this.callBack = callBack;
        this.type = type;
    }

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView get_code, int type, CallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.get_code = get_code;
        this.type = type;
        this.callBack = callBack;
    }

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView get_code, int type,
                            long activityBeforeTime, double beforePrice, double afterPrice,
                            CallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.get_code = get_code;
        this.type = type;
        this.beforePrice = beforePrice;
        this.afterPrice = afterPrice;
        this.activityBeforeTime = activityBeforeTime;
        this.callBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Types 1, 3, 4 and 5 write to get_code, so they need a constructor that supplies the
        // TextView. Type 2 has no tick text.
        switch (type) {
            case 0:
                get_code.setTextColor(ColorUtils.getTextColor(YSJApplication.getContext(), R.color.colorCCC));
                get_code.setEnabled(false);
                // Whole seconds left, rounded down: 59,400 ms shows "59s后重新发送".
                get_code.setText(millisUntilFinished / 1000 + "s后重新发送");
                break;
            case 1:
                time(millisUntilFinished);
                get_code.setText("观看" + min_decade + min_unit
                        + "分" + sec_decade + sec_unit + "秒领优惠券");
                get_code.setEnabled(false);
                break;
            case 3:
                time(millisUntilFinished);
                get_code.setText("订单将在" + min_decade + min_unit
                        + "分" + sec_decade + sec_unit + "秒后自动关闭");
                break;
            case 4:
                time(millisUntilFinished);
                get_code.setText("请尽快付款，订单将在" + min_decade + min_unit
                        + "分" + sec_decade + sec_unit + "秒后自动关闭");
                break;
            case 5:
                time(millisUntilFinished);
                // Type 5 shows only the minute digits, followed by the deadline activityBeforeTime
                // formatted by TimeUtil.
                get_code.setText("请尽快付款，订单将在" + min_decade + min_unit
                        + "分钟后自动关闭\n" + TimeUtil.getDateStrings(activityBeforeTime) + "点前支付￥" + beforePrice + "开筹后可抵￥" + afterPrice);
                break;
        }
    }

    /**
     * Splits the remaining time into two-digit minutes and seconds. For 754,000 ms, minute = 12
     * and second = (754,000 − 720,000) / 1000 = 34, giving the digits 1, 2, 3, 4. Minutes above 99
     * make min_decade more than one digit.
     */
    public void time(long millisUntilFinished) {
        int minute = (int) (millisUntilFinished / 1000 / 60);
        int second = (int) (millisUntilFinished - minute * 60 * 1000) / 1000;
        min_decade = minute / 10;
        min_unit = minute % 10;
        sec_decade = second / 10;
        sec_unit = second % 10;
    }

    @Override
    public void onFinish() {
        // Types 4 and 5 do nothing on finish. Types 2 and 3 need a non-null callBack.
        switch (type) {
            case 0:
                get_code.setText("重新获取");
                get_code.setTextColor(ColorUtils.getTextColor(YSJApplication.getContext(), R.color.color008));
                get_code.setEnabled(true);
                break;
            case 1:
                get_code.setText("点击领取优惠券");
                get_code.setEnabled(true);
                break;
            case 2:
            case 3:
                //自动关闭
                callBack.setStatus();
                break;
        }

    }

    public interface CallBack {
        void setStatus();
    }
}
