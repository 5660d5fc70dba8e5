/*
 * Binds preview-list items for two campaign types, "1" and "2". Each item shows a remind button,
 * type and state badges, a progress bar and percentage computed from collected against target
 * money, the days left, the price, the name and the image. Remind and row taps act only for type
 * "2"; type "1" ignores both. Inside the preview window, an item with isPriview "1" shows a
 * preview label. Otherwise setType labels it as running, closed (target missed) or ended (target
 * met) from the activity end time.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.PressureKilnBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.TimeUtil;

import java.util.List;

public class PreviewPressureKilnAndRaiseAdapter extends CommonAdapter<PressureKilnBean.PreviewPressureKilnAndRaiseListBean> {

    /**
     * Notified with the row position when the remind button of a type "2" item is tapped.
     */
    private IRemindCallBack callBack;

    public interface IRemindCallBack {
        void remind(int position);
    }

    public PreviewPressureKilnAndRaiseAdapter(Context context, List<PressureKilnBean.PreviewPressureKilnAndRaiseListBean> datas, int layoutId,IRemindCallBack callBack) {
        super(context, datas, layoutId);
        this.callBack = callBack;
    }

    @Override
    protected void bindData(CommonViewHolder holder, PressureKilnBean.PreviewPressureKilnAndRaiseListBean bean, int position) {
        SeekBar seekBar = holder.getView(R.id.seekBar);
        ImageView imageView = holder.getView(R.id.iv_crowdfunding_pressure);
        TextView tv_state = holder.getView(R.id.tv_crowdfunding_status);
        TextView tv_name = holder.getView(R.id.tv_crowdfunding_name);
        TextView tv_price = holder.getView(R.id.tv_crowdfunding_price);
        TextView tv_dateNumber = holder.getView(R.id.tv_crowdfunding_dateNumber);
        TextView tv_vote = holder.getView(R.id.tv_crowdfunding_vote);
        TextView tv_money = holder.getView(R.id.tv_crowdfunding_chips);
        TextView tv_achieve = holder.getView(R.id.tv_crowdfunding_achieve);
        TextView tv_pressure = holder.getView(R.id.tv_crowdfunding_pressure);
        TextView remindTv = holder.getView(R.id.tv_pressureKiln_remind);
        // The remind button is hidden once a reminder is set.
        if(bean.isRemind()){
            remindTv.setVisibility(View.GONE);
        }else{
            remindTv.setVisibility(View.VISIBLE);
        }
        // Types other than "1" and "2" leave the text and background the reused view already had.
        switch (bean.getType()){
            case "1":
                remindTv.setText("开押提醒");
                remindTv.setBackground(context.getResources().getDrawable(R.drawable.bg_background_940_4));
                break;
            case "2":
                remindTv.setText("开筹提醒");
                remindTv.setBackground(context.getResources().getDrawable(R.drawable.bg_background_018_4));
                break;
        }
        // Tapping the button for a type "1" item does nothing; only type "2" reaches the callback.
        remindTv.setOnClickListener(view -> {
            switch (bean.getType()){
                case "1":
                    break;
                case "2":
                    callBack.remind(position);
                    break;
            }
        });
        //令Seekbar失效 让其不能拉动
        setSeekClick(seekBar);
        setIndexPressureData(imageView, tv_pressure, tv_state, tv_name, tv_price, tv_dateNumber, tv_achieve, tv_money, tv_vote, seekBar, bean);
        holder.itemView.setOnClickListener(view -> {
            switch (bean.getType()) {
                case "1":
                    break;
                case "2":
                    // The remind state is passed along so the detail screen receives it.
                    ActivityUtils.startPressureKilnDetailActivity((Activity) context, bean.isRemind(),bean.getProductId());
                    break;
            }
        });
    }

    private void setIndexPressureData(ImageView imageView, TextView tv_pressure, TextView tv_state, TextView tv_name, TextView tv_price, TextView tv_dateNumber, TextView tv_achieve, TextView tv_money, TextView tv_vote, SeekBar seekBar, PressureKilnBean.PreviewPressureKilnAndRaiseListBean bean) {
        // The window bounds are inclusive: with begin=100 and end=200, a current time of 100 or
        // 200 still counts as previewing. A time of 99 or 201 goes to setType.
        if (bean.getPriviewBeginTime() > bean.getCurrentTime() || (bean.getPriviewEndTime() < bean.getCurrentTime())) {
            setType(tv_pressure, tv_state, bean);
        } else {
            // Any isPriview value other than "1" falls back to the normal state labels.
            switch (bean.getIsPriview()) {
                case "1":
                    switch (bean.getType()) {
                        case "1":
                            tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_background_940_4));
                            tv_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_kiln));
                            tv_pressure.setText("押窑");
                            break;
                        case "2":
                            tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_background_95d_4));
                            tv_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_crowfunding));
                            tv_pressure.setText("众筹");
                            break;
                    }
                    tv_state.setText("预展中");
                    break;
                default:
                    setType(tv_pressure, tv_state, bean);
                    break;
            }
        }
        tv_vote.setText("支持" + bean.getHasNumber());
        tv_money.setText("已筹" + bean.getHasMoney());
        //更新进度
        seekBar.setProgress(Integer.valueOf((int) (bean.getHasMoney() * 100.0 / bean.getHopeMoney())));
        // Repeats the same computation, so the bar and the text always agree.
        tv_achieve.setText("达成" + Integer.valueOf((int) (bean.getHasMoney() * 100.0 / bean.getHopeMoney())) + "%");
        tv_dateNumber.setText("剩余天数" + TimeUtil.getTimeDifferenceDay1(bean.getCurrentTime(), bean.getActiveEndTime()) + "天");
        tv_price.setText(NumberUtils.doubleToString(bean.getPrice()));
        tv_name.setText(bean.getName());
        GlideUtils.loadRoundLeftTransImage(context, bean.getActivePicture(), imageView, 0, 8);
    }

    /**
     * 设置状态
     */
    private void setType(TextView tv_pressure, TextView tv_state, PressureKilnBean.PreviewPressureKilnAndRaiseListBean bean) {
        // For each type, an item counts as ended once the current time reaches the activity end
        // (>=). It is then "已关闭" with a grey type badge if the target exceeds the collected money,
        // otherwise "已结束". Before that, it shows the running label in the type's colour.
        switch (bean.getType()) {
            case "1":
                tv_pressure.setText("押窑");
                tv_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_kiln));
                if (bean.getCurrentTime() >= bean.getActiveEndTime()) {
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    if(bean.getHopeMoney()>bean.getHasMoney()){
                        tv_state.setText("已关闭");
                        tv_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_crowfunding));
                    }else{
                        tv_state.setText("已结束");
                    }
                } else {
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_background_940_4));
                    tv_state.setText("押窑中");
                }
                break;
            case "2":
                tv_pressure.setText("众筹");
                tv_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_crowfunding));
                if (bean.getCurrentTime() >= bean.getActiveEndTime()) {
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    if(bean.getHopeMoney()>bean.getHasMoney()){
                        tv_state.setText("已关闭");
                        tv_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_crowfunding));
                    }else{
                        tv_state.setText("已结束");
                    }
                } else {
                    tv_state.setBackground(context.getResources().getDrawable(R.drawable.bg_background_018_4));
                    tv_state.setText("众筹中");
                }
        }
    }

    /**
     * Turns the SeekBar into a display-only progress indicator, so the user cannot drag or select
     * it.
     */
    private void setSeekClick(SeekBar seekBar) {
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setSelected(false);
        seekBar.setFocusable(false);
    }
}
