/*
 * Binds crowdfunding and pressure-kiln list items: a type tag, a status badge, funding progress,
 * remaining days, price, name and picture. bindData first locks the SeekBar so it only displays
 * progress. It then hands every view to setIndexPressureData, which calls setType for the tag and
 * badge. Progress comes from hasMoney as a percentage of hopeMoney. Tapping an item navigates only
 * for type "2".
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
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

/**
 * List adapter over PressureKilnAndRaiseListBean items, using CommonAdapter for context and view
 * lookup.
 */
public class PressureKilnAndRaiseListAdapter extends CommonAdapter<PressureKilnBean.PressureKilnAndRaiseListBean> {
    public PressureKilnAndRaiseListAdapter(Context context, List<PressureKilnBean.PressureKilnAndRaiseListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void bindData(CommonViewHolder holder, PressureKilnBean.PressureKilnAndRaiseListBean bean, int position) {
        SeekBar seekBar = holder.getView(R.id.seekBar);
        ImageView iv_crowdfunding_pressure = holder.getView(R.id.iv_crowdfunding_pressure);
        TextView tv_crowdfunding_status = holder.getView(R.id.tv_crowdfunding_status);
        TextView tv_crowdfunding_name = holder.getView(R.id.tv_crowdfunding_name);
        TextView tv_crowdfunding_price = holder.getView(R.id.tv_crowdfunding_price);
        TextView tv_crowdfunding_dateNumber = holder.getView(R.id.tv_crowdfunding_dateNumber);
        TextView tv_crowdfunding_vote = holder.getView(R.id.tv_crowdfunding_vote);
        TextView tv_crowdfunding_chips = holder.getView(R.id.tv_crowdfunding_chips);
        TextView tv_crowdfunding_achieve = holder.getView(R.id.tv_crowdfunding_achieve);
        TextView tv_crowdfunding_pressure = holder.getView(R.id.tv_crowdfunding_pressure);
        setSeekClick(seekBar);
        setIndexPressureData(iv_crowdfunding_pressure, tv_crowdfunding_pressure, tv_crowdfunding_status, tv_crowdfunding_name,
                tv_crowdfunding_price, tv_crowdfunding_dateNumber, tv_crowdfunding_achieve, tv_crowdfunding_chips, tv_crowdfunding_vote, seekBar, bean);
        // Type "2" opens the kiln detail screen for the bean's productId. Type "1" and any other
        // value do nothing on tap.
        holder.itemView.setOnClickListener(v -> {
            switch (bean.getType()) {
                case "1":
                    break;
                case "2":
                    ActivityUtils.startPressureKilnDetailActivity((Activity) context, bean.getProductId());
                    break;
            }
        });

    }

    private void setIndexPressureData(ImageView iv_crowdfunding_pressure, TextView tv_crowdfunding_pressure, TextView tv_crowdfunding_status,
                                      TextView tv_crowdfunding_name, TextView tv_crowdfunding_price, TextView tv_crowdfunding_dateNumber,
                                      TextView tv_crowdfunding_achieve, TextView tv_crowdfunding_chips, TextView tv_crowdfunding_vote,
                                      SeekBar seekBar, PressureKilnBean.PressureKilnAndRaiseListBean bean) {
        setType(tv_crowdfunding_pressure, tv_crowdfunding_status, bean);
        tv_crowdfunding_vote.setText("支持" + bean.getHasNumber());
        tv_crowdfunding_chips.setText("已筹" + bean.getHasMoney());
        // Progress is hasMoney as a whole percentage of hopeMoney, truncated toward zero. For
        // example, 250 of 1000 gives 250 * 100.0 / 1000 = 25.0, so 25, and 999 of 1000 gives 99.9,
        // so 99. Overfunding gives values above 100, which the SeekBar shows against its maximum.
        seekBar.setProgress((int) (bean.getHasMoney() * 100.0 / bean.getHopeMoney()));
        // Repeats the truncated percentage from the progress line, so the label and the bar always
        // agree.
        tv_crowdfunding_achieve.setText("达成" + (int) (bean.getHasMoney() * 100.0 / bean.getHopeMoney()) + "%");
        // Remaining days come from TimeUtil comparing the bean's currentTime with activeEndTime.
        tv_crowdfunding_dateNumber.setText("剩余天数" + TimeUtil.getTimeDifferenceDay1(bean.getCurrentTime(), bean.getActiveEndTime()) + "天");
        tv_crowdfunding_price.setText(NumberUtils.doubleToString(bean.getPrice()));
        tv_crowdfunding_name.setText(bean.getName());
        GlideUtils.loadRoundLeftTransImage(context,bean.getActivePicture(), iv_crowdfunding_pressure,0,8);
    }

    /**
     * Both types share the same status rule and differ only in the tag text, tag background and
     * in-progress badge. Any type other than "1" or "2" leaves both views unchanged.
     */
    private void setType(TextView tv_crowdfunding_pressure, TextView tv_crowdfunding_status, PressureKilnBean.PressureKilnAndRaiseListBean bean) {
        switch (bean.getType()) {
            case "1":
                tv_crowdfunding_pressure.setText("押窑");
                tv_crowdfunding_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_kiln));
                // Reaching the end time exactly already counts as finished. Once finished, the
                // badge turns grey whether or not the goal was met.
                if (bean.getCurrentTime() >= bean.getActiveEndTime()) {
                    tv_crowdfunding_status.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    // Falling short of the goal shows "已关闭" and greys the tag too. Meeting or
                    // exceeding it shows "已结束" and keeps the tag's type colour. For example,
                    // hopeMoney 1000 with hasMoney 1000 is ended, not closed.
                    if (bean.getHopeMoney() > bean.getHasMoney()) {
                        tv_crowdfunding_status.setText("已关闭");
                        tv_crowdfunding_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_crowfunding));
                    } else {
                        tv_crowdfunding_status.setText("已结束");
                    }
                } else {
                    tv_crowdfunding_status.setBackground(context.getResources().getDrawable(R.drawable.bg_background_940_4));
                    tv_crowdfunding_status.setText("押窑中");
                }
                break;
            // Mirrors the type "1" branch, with the crowdfunding tag and its own in-progress badge
            // background.
            case "2":
                tv_crowdfunding_pressure.setText("众筹");
                tv_crowdfunding_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_crowfunding));
                if (bean.getCurrentTime() >= bean.getActiveEndTime()) {
                    tv_crowdfunding_status.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    if (bean.getHopeMoney() > bean.getHasMoney()) {
                        tv_crowdfunding_status.setText("已关闭");
                        tv_crowdfunding_pressure.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_crowfunding));
                    } else {
                        tv_crowdfunding_status.setText("已结束");
                    }
                } else {
                    tv_crowdfunding_status.setBackground(context.getResources().getDrawable(R.drawable.bg_background_018_4));
                    tv_crowdfunding_status.setText("众筹中");
                }
                break;
        }
    }

    // The progress bar only displays funding progress and takes no input
    private void setSeekClick(SeekBar seekBar) {
        // Disabling clicks, enabled state and focus all keep a tap or key press from moving the
        // thumb away from the computed progress.
        seekBar.setClickable(false);
        seekBar.setEnabled(false);
        seekBar.setSelected(false);
        seekBar.setFocusable(false);
    }
}
