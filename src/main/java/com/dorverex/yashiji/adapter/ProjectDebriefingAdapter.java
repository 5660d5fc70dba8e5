/*
 * Binds each project-brief item to a list row, where the item is of type "1" (押窑) or "2" (众筹). The
 * row shows a type badge, a status label, a title led by a status icon, the supporter count, the
 * amount raised, a percent-reached label with a matching progress bar, the price and a picture
 * with rounded left corners. bindData looks up the row's views and makes the seek bar
 * non-interactive. It then passes the views to setIndexPressureData, which calls setType to style
 * the type and status, and setType calls setText to build the iconed title. Tapping a row opens
 * the detail screen for that item's product id, using the context held by CommonAdapter.
 */
package com.dorverex.yashiji.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.adapter.CommonAdapter;
import com.dorverex.yashiji.common.adapter.CommonViewHolder;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.NumberUtils;

import java.util.List;

/**
 * 项目简报
 */
public class ProjectDebriefingAdapter  extends CommonAdapter<HomeIndexBean.IndexEndPressureKilnAndRaiseListBean> {
    /**
     * layoutId must name a layout that contains every view id bindData looks up, or getView
     * returns views that the later calls fail on.
     */
    public ProjectDebriefingAdapter(Context context, List<HomeIndexBean.IndexEndPressureKilnAndRaiseListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void bindData(CommonViewHolder holder, HomeIndexBean.IndexEndPressureKilnAndRaiseListBean indexEndPressureKilBean, int position) {
        // The views are looked up again on every bind, so each recycled row is refilled entirely
        // from the current item.
        TextView tvIndexEdnPressureVote = holder.getView(R.id.tv_indexEdnPressure_vote);
        TextView tvPrice = holder.getView(R.id.tv_indexEdnPressure_price);
        TextView tvAchieve = holder.getView(R.id.tv_indexEdnPressure_achieve);
        TextView tvHasPrice = holder.getView(R.id.tv_indexEdnPressure_hasPrice);
        TextView tvIndexEdnPrismtitle = holder.getView(R.id.tv_indexEdnPressure_title);
        TextView tvCrowdTitle = holder.getView(R.id.tv_crowdfunding_status);
        TextView tvPressureType = holder.getView(R.id.tv_crowdfunding_pressure);
        ImageView iv = holder.getView(R.id.iv_indexEndPressure_img);
        SeekBar mSeekBar = holder.getView(R.id.seekBar);

        //进度条不能拖动
        setSeekClick(mSeekBar);
        //赋值
        setIndexPressureData(iv, tvHasPrice, tvPressureType, tvCrowdTitle, tvIndexEdnPrismtitle, tvPrice, tvAchieve,tvIndexEdnPressureVote, mSeekBar, indexEndPressureKilBean);

        // The listener is replaced on every bind so a recycled row opens the item now shown in it.
        // The cast means the adapter must be built with an Activity context.
        holder.itemView.setOnClickListener(v -> {
            ActivityUtils.startPressureKilnDetailActivity((Activity) context, indexEndPressureKilBean.getProductId());
        });
    }

    /**
     * Takes the looked-up views plus the item. setType runs first, so the price colour and the
     * status views are styled before the text and the progress are written.
     */
    private void setIndexPressureData(ImageView iv, TextView tvHasPrice, TextView tvPressureType, TextView tvCrowdTitle, TextView tvIndexEdnPrismtitle, TextView tvPrice, TextView tvAchieve,TextView tvIndexEdnPressureVote, SeekBar mSeekBar, HomeIndexBean.IndexEndPressureKilnAndRaiseListBean indexEndPressureKilBean) {
        setType(tvPrice, tvIndexEdnPrismtitle, tvPressureType, tvCrowdTitle, indexEndPressureKilBean);
        tvIndexEdnPressureVote.setText("支持"+indexEndPressureKilBean.getHasNumber());
        tvHasPrice.setText("已筹￥" + indexEndPressureKilBean.getHasMoney());
        // Multiplying by 100.0 forces floating-point division. For example, hasMoney 3000 and
        // hopeMoney 5000 give 60.0, and 2 raised of 3 gives 66.67.
        double proportion = indexEndPressureKilBean.getHasMoney() * 100.0 / indexEndPressureKilBean.getHopeMoney();
        // The cast to int truncates rather than rounds, so 66.67 becomes progress 66. The same
        // truncated value feeds the label below.
        mSeekBar.setProgress(Integer.valueOf((int) (proportion)));
        // An over-target item shows above 100, for example 6000 of 5000 shows "达成120%".
        tvAchieve.setText("达成" + Integer.valueOf((int) (proportion)) + "%");
        // Only the text is set here. The colour was already chosen by setType from the item's
        // status.
        tvPrice.setText(NumberUtils.doubleToString(indexEndPressureKilBean.getPrice()));
        //圆角
        GlideUtils.loadRoundLeftTransImage(context, indexEndPressureKilBean.getActivePicture(), iv, 0, 8);
    }

    /**
     * 压窑类型
     *
     * @param mTvRecomend
     * @param mTvNumber
     */
    private void setText(TextView mTvRecomend, String mTvNumber, int i) {
        // The leading "图" is a one-character placeholder that the ImageSpan below draws over, so
        // the name starts after the icon and a space. i selects the icon: 1 is the close icon, 2
        // the end icon and 3 the loading icon.
        String mText = "图" + " " + mTvNumber;
        SpannableString ss = new SpannableString(mText);
        Drawable d;
        switch (i) {
            case 1:
                d = context.getResources().getDrawable(R.mipmap.icon_pressureorder_close);
                break;
            case 2:
                d = context.getResources().getDrawable(R.mipmap.icon_pressureorder_end);
                break;
            case 3:
                d = context.getResources().getDrawable(R.mipmap.icon_pressureorder_loading);
                break;
            default:
                d = null;
        }
        // ImageSpan sizes itself from the drawable's bounds, so the icon is fixed here at 100 by
        // 42 pixels.
        d.setBounds(0, 0, 100, 42);
        ImageSpan span = new ImageSpan(d);
        // The span covers only index 0, the placeholder, and leaves the space and the name as
        // plain text.
        ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvRecomend.setText(ss);
    }
    /**
     * 显示压窑类型
     *
     * @param textPrice
     * @param pressureTitle
     * @param textTypePressureOrCrowdFunding
     * @param textStatus
     * @param indexEndPressureKilBean
     */
    private void setType(TextView textPrice, TextView pressureTitle, TextView textTypePressureOrCrowdFunding, TextView textStatus, HomeIndexBean.IndexEndPressureKilnAndRaiseListBean indexEndPressureKilBean) {
        // Only "1" and "2" are handled. Any other type value changes none of these views.
        String type = indexEndPressureKilBean.getType();
        switch (type) {
            case "1":
                //压窑
                textTypePressureOrCrowdFunding.setText("押窑");
                textTypePressureOrCrowdFunding.setBackground(context.getResources().getDrawable(R.drawable.bg_background_kiln));
                // An item counts as finished once currentTime reaches activeEndTime; equal times
                // count as finished.
                if (indexEndPressureKilBean.getCurrentTime() >= indexEndPressureKilBean.getActiveEndTime()) {
                    //压窑已结束
                    textStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    // Once finished, an item that fell short of its target is closed (icon 1). An
                    // item that met or beat it, for example 5000 raised of 5000, is ended (icon
                    // 2).
                    if (indexEndPressureKilBean.getHopeMoney() > indexEndPressureKilBean.getHasMoney()) {
                        //已关闭
                        textStatus.setText("已关闭");
                        textPrice.setTextColor(context.getResources().getColor(R.color.color666));
                        setText(pressureTitle, indexEndPressureKilBean.getName(), 1);
                        // This replaces the type badge background set above with the grey variant,
                        // but only in the closed case.
                        textTypePressureOrCrowdFunding.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_crowfunding));
                    } else {
                        //已结束
                        textStatus.setText("已结束");
                        textPrice.setTextColor(context.getResources().getColor(R.color.color666));
                        setText(pressureTitle, indexEndPressureKilBean.getName(), 2);
                    }
                } else {
                    //压窑中
                    textPrice.setTextColor(context.getResources().getColor(R.color.color940));
                    textStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_background_940_4));
                    textStatus.setText("押窑中");
                    setText(pressureTitle, indexEndPressureKilBean.getName(), 3);
                }
                break;
            // This mirrors case "1" with the crowdfunding badge, and with the 018 background for
            // its in-progress status.
            case "2":
                //众筹
                textTypePressureOrCrowdFunding.setText("众筹");
                textTypePressureOrCrowdFunding.setBackground(context.getResources().getDrawable(R.drawable.bg_background_crowfunding));
                if (indexEndPressureKilBean.getCurrentTime() >= indexEndPressureKilBean.getActiveEndTime()) {
                    //众筹已结束
                    textStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_4));
                    if (indexEndPressureKilBean.getHopeMoney() > indexEndPressureKilBean.getHasMoney()) {
                        //已关闭
                        textStatus.setText("已关闭");
                        textPrice.setTextColor(context.getResources().getColor(R.color.color666));
                        setText(pressureTitle, indexEndPressureKilBean.getName(), 1);
                        textTypePressureOrCrowdFunding.setBackground(context.getResources().getDrawable(R.drawable.bg_background_ccc_crowfunding));
                    } else {
                        //已结束
                        textStatus.setText("已结束");
                        textPrice.setTextColor(context.getResources().getColor(R.color.color666));
                        setText(pressureTitle, indexEndPressureKilBean.getName(), 2);
                    }
                } else {
                    //众筹中
                    textStatus.setBackground(context.getResources().getDrawable(R.drawable.bg_background_018_4));
                    textStatus.setText("众筹中");
                    textPrice.setTextColor(context.getResources().getColor(R.color.color940));
                    setText(pressureTitle, indexEndPressureKilBean.getName(), 3);
                }
                break;
        }
    }
    /**
     * 进度圈圈不能拖动
     *
     * @param mSeekBar
     */
    private void setSeekClick(SeekBar mSeekBar) {
        // A disabled SeekBar ignores touches, so the user cannot drag the bar away from the
        // computed progress.
        mSeekBar.setClickable(false);
        mSeekBar.setEnabled(false);
        mSeekBar.setSelected(false);
        mSeekBar.setFocusable(false);
    }

}
