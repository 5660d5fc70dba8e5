/*
 * Shows a live-broadcast report inside the host LiveReportActivity and sends the anchor on to
 * other screens. initView binds the views and wires the click and scroll listeners, then requests
 * the report. The report's success callback fills the report's text views and cover image through
 * setLiveReport. While the page scrolls, the scroll listener fades in a title background that
 * belongs to the activity. The reload path calls getLivePremise, which fetches the anchor's status
 * and passes it to setAnchorInfo; that method either opens a screen chosen from the approval
 * status, the live status and the requested action, or shows a prompt dialog whose confirm button
 * leads to the anchor-information form or to customer service.
 */
package com.dorverex.yashiji.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.LiveReportBean;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.ui.activity.LiveReportActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.ObservableScrollView;
import com.dorverex.yashiji.util.TimeUtil;

/**
 * 直播报表fragment
 */
public class LiveReportFragment extends BaseDataFragment {
    /**
     * Belongs to the host activity's layout, not this fragment's; initView reads it from
     * LiveReportActivity, and both the scroll listener and the no-data branch of liveReport change
     * its alpha.
     */
    private RelativeLayout rl_livereport_titlebackground;
    private ObservableScrollView sv_livereport;
    private LinearLayout ll_livereport_reportExplain, ll_livereport_viewMore;
    private TextView tv_livereport_liveRoomName;
    private TextView tv_livereport_endTime;
    private ImageView iv_livereport_img;
    private TextView tv_livereport_startTime;
    private TextView tv_livereport_orderAdd;
    private TextView tv_livereport_orderTotalAdd;
    private TextView tv_livereportlist_attention;
    private TextView tv_livereportlist_watchNumber;
    private TextView tv_livereportlist_sumPrice;
    private TextView tv_livereportlist_orderCount1;
    private TextView tv_livereport_attentionCountAll;
    private TextView tv_livereport_addFansToday;
    private TextView tv_livereport_liveLikeNumber;
    private TextView tv_livereport_liveLikeNumberToday;
    private TextView tv_livereport_liveWatchNumber;
    private TextView tv_livereport_liveWatchNumberToday;
    private ImageView iv_livereport_back;
    private TextView tv_livereport_liveTotalTime, tv_livereport_liveTodayTime;
    private TextView tv_livereport_orderCount, tv_livereport_orderPrice, tv_livereport_orderCountByToday, tv_livereport_orderPriceByToday;

    public static LiveReportFragment getInstance() {
        return new LiveReportFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.livereport_fragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    protected void onReloadData(int PAGE) {
        getLivePremise(1);
    }

    /**
     * nextAction selects the action once the anchor is approved: 1 opens a live screen, 2 opens
     * the commodity bank. Any other value leaves an approved anchor with nothing happening.
     */
    private void getLivePremise(int nextAction) {
        // The loading text is hidden in each of the three callbacks; failures and errors show
        // nothing else.
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().getLivePremise(new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean anchorInformationBean) {
                hideLoadingText();
                // nextAction arrives in setAnchorInfo as its getAnchorInfo parameter.
                setAnchorInfo(anchorInformationBean, nextAction);
            }

            @Override
            protected void onFail(String status, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }

    /**
     * 设置主播信息
     */
    private void setAnchorInfo(final AnchorInformationBean anchorInformation, final int getAnchorInfo) {
        // An empty msg marks the cases that get no dialog: approval status 2, whose branches act
        // directly, and any status outside 0 to 3.
        String msg = "";
        switch (anchorInformation.getAnchorInformationStatus()) {
            case 0://0无主播信息
                msg = "您的主播信息为空，请填写主播信息";
                break;
            case 1://1正在审核
                msg = "您的主播信息正在审核中，如有疑问请联系客服";
                break;
            case 2://2审核通过
                // Once approved, liveStatus picks the screen: for action 1, -1 opens the live
                // broadcast screen with the live name, 0 opens the start-live screen, and 1 opens
                // the push screen with the live id, rounds and push URL; any other liveStatus does
                // nothing.
                switch (anchorInformation.getLiveStatus()) {
                    case -1:
                        switch (getAnchorInfo) {
                            case 1:
                                ActivityUtils.startLiveBroadcastActivity(getActivity(), anchorInformation.getLiveName(), "");
                                break;
                            case 2:
                                // For the commodity bank the fourth argument mirrors liveStatus
                                // (-1, 0 or 1); with -1 the second argument is 2 and the rounds
                                // string is empty, while 0 and 1 pass 3 and the rounds as a
                                // string.
                                ActivityUtils.startCommodityBankActivity(getActivity(), 2, "", anchorInformation.getLiveId(), -1, "", "", anchorInformation);
                                break;
                        }
                        break;
                    case 0:
                        switch (getAnchorInfo) {
                            case 1:
                                ActivityUtils.startStartLiveActivity(getActivity(), anchorInformation);
                                break;
                            case 2:
                                // Example: status 2, liveStatus 0 and action 2, with rounds 5 and
                                // live id 12, calls startCommodityBankActivity(activity, 3, "5",
                                // 12, 0, "", "", anchorInformation).
                                ActivityUtils.startCommodityBankActivity(getActivity(), 3, String.valueOf(anchorInformation.getRounds()), anchorInformation.getLiveId(), 0, "", "", anchorInformation);
                                break;
                        }
                        break;
                    case 1://1直播进行中
                        switch (getAnchorInfo) {
                            case 1:
                                ActivityUtils.startPushLiveActivity(getActivity(), String.valueOf(anchorInformation.getLiveId()), anchorInformation.getRounds(), anchorInformation.getPushUrl());
                                break;
                            case 2:
                                ActivityUtils.startCommodityBankActivity(getActivity(), 3, String.valueOf(anchorInformation.getRounds()), anchorInformation.getLiveId(), 1, "", "", anchorInformation);
                                break;
                        }
                        break;
                }

                break;
            case 3://3审核失败
                msg = "您的主播信息未通过审核，如有疑问请联系客服";
                break;
        }
        // Returning here means approved anchors and unknown statuses never get a dialog with empty
        // content.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final String finalMsg = msg;
        // A new dialog is built on each call with an empty Bundle; its content is the message
        // chosen above for status 0, 1 or 3.
        NormalDialog normalDialog = NormalDialog.create(getActivity(), new Bundle());
        normalDialog.setTitle("提示")
                .setContent(finalMsg)
                .setLeftBtnText("取消")
                .setRightBtnText("确定")
                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                    @Override
                    public void onRightClick() {
                        // The confirm action reads the status again from the same bean, so it
                        // matches the message shown: 0 opens the anchor-information form with
                        // argument 1, while 1 and 3 open customer service. onLeftClick is empty.
                        switch (anchorInformation.getAnchorInformationStatus()) {
                            case 0:
                                ActivityUtils.startAnchorInfomationActivity(getActivity(), 1);
                                break;
                            case 1:
                            case 3:
                                CostomerUtil.getInstance().startCostomerUtil(getActivity());
                                break;
                        }
                    }

                    @Override
                    public void onLeftClick() {

                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // The switch runs only when clickTime() returns true, so any click that fails that check
        // is dropped; the finish and back ids both close the host activity.
        if (clickTime())
            switch (v.getId()) {
                case R.id.iv_livereport_finish://右上角点击关闭按钮
                case R.id.iv_livereport_back://左上角返回按钮
                    getActivity().finish();
                    break;
                case R.id.ll_livereport_reportExplain://点击报表说明
                    // Opens the report explanation page in the in-app web screen under a fixed
                    // title.
                    ActivityUtils.startWebActivity(getActivity(), "报表说明", "https://api.app.example/protocol1//about/liveReport/html/liveReport.html");
                    break;
                case R.id.ll_livereport_viewMore://点击查看更多
                    ActivityUtils.startLiveReportListActivity(getActivity());
                    break;
            }
    }

    @Override
    public void initView() {
        // The cast requires the fragment to be hosted by LiveReportActivity, and any other host
        // throws ClassCastException here; the activity's public field must already be set, or the
        // scroll listener fails on getHeight.
        rl_livereport_titlebackground = ((LiveReportActivity) getActivity()).rl_livereport_titlebackground;
        sv_livereport = bindView(R.id.sv_livereport);
        ll_livereport_reportExplain = bindView(R.id.ll_livereport_reportExplain);
        tv_livereport_liveRoomName = bindView(R.id.tv_livereport_liveRoomName);
        tv_livereport_endTime = bindView(R.id.tv_livereport_endTime);
        iv_livereport_img = bindView(R.id.iv_livereport_img);
        tv_livereport_startTime = bindView(R.id.tv_livereport_startTime);
        tv_livereport_orderAdd = bindView(R.id.tv_livereport_orderAdd);
        tv_livereport_orderTotalAdd = bindView(R.id.tv_livereport_orderTotalAdd);
        tv_livereportlist_attention = bindView(R.id.tv_livereportlist_attention);
        tv_livereportlist_watchNumber = bindView(R.id.tv_livereportlist_watchNumber);
        tv_livereportlist_sumPrice = bindView(R.id.tv_livereportlist_sumPrice);
        tv_livereportlist_orderCount1 = bindView(R.id.tv_livereportlist_orderCount1);
        tv_livereport_attentionCountAll = bindView(R.id.tv_livereport_attentionCountAll);
        tv_livereport_addFansToday = bindView(R.id.tv_livereport_addFansToday);
        tv_livereport_liveLikeNumber = bindView(R.id.tv_livereport_liveLikeNumber);
        tv_livereport_liveLikeNumberToday = bindView(R.id.tv_livereport_liveLikeNumberToday);
        tv_livereport_liveWatchNumber = bindView(R.id.tv_livereport_liveWatchNumber);
        tv_livereport_liveWatchNumberToday = bindView(R.id.tv_livereport_liveWatchNumberToday);
        ll_livereport_viewMore = bindView(R.id.ll_livereport_viewMore);
        iv_livereport_back = bindView(R.id.iv_livereport_back);

        //直播时长
        tv_livereport_liveTotalTime = bindView(R.id.tv_livereport_liveTotalTime);
        tv_livereport_liveTodayTime = bindView(R.id.tv_livereport_liveTodayTime);

        //累计订单
        tv_livereport_orderCount = bindView(R.id.tv_livereport_orderCount);
        tv_livereport_orderPrice = bindView(R.id.tv_livereport_orderPrice);
        tv_livereport_orderCountByToday = bindView(R.id.tv_livereport_orderCountByToday);
        tv_livereport_orderPriceByToday = bindView(R.id.tv_livereport_orderPriceByToday);

        iv_livereport_back.setOnClickListener(this);
        ll_livereport_reportExplain.setOnClickListener(this);
        ll_livereport_viewMore.setOnClickListener(this);
        // Maps the scroll offset y to the title background's alpha over one title height. Example:
        // with a 200 px title, y = 50 gives 50 / 200 = 0.25 and y = 200 gives 1. Past 200 the
        // alpha stays 1 and the back icon is hidden; at y <= 0 the background is fully transparent
        // and the icon is shown again. Between those ends the icon's visibility is left as it was.
        // With a title height of 0, every positive y falls into the else branch, so there is no
        // division by zero.
        sv_livereport.setOnScrollChangeListener((view, x, y, oldx, oldy) -> {
            //判断显示标题栏
            int displayHeight = rl_livereport_titlebackground.getHeight();
            if (y <= 0) {
                rl_livereport_titlebackground.setAlpha(0);
                iv_livereport_back.setVisibility(View.VISIBLE);
            } else if (y > 0 && y <= displayHeight) {
                float alpha = (float) y / displayHeight;
                rl_livereport_titlebackground.setAlpha(alpha);
            } else {
                iv_livereport_back.setVisibility(View.GONE);
                rl_livereport_titlebackground.setAlpha(1);

            }
        });
        // The report is requested only after all views are bound, because setLiveReport writes
        // into them.
        liveReport();
    }

    /**
     * 直播报表
     */
    private void liveReport() {
        // Only success and status 204 change the screen; any other failure status and every error
        // are ignored, leaving whatever was shown before.
        ControllerUtils.getUserControllerInstance().liveReport(new NetObserver<LiveReportBean>(LiveReportBean.class) {
            @Override
            protected void onSuccess(LiveReportBean liveReportListBean) {
                onFirstLoadSuccess();
                setLiveReport(liveReportListBean);
            }

            @Override
            protected void onFail(String status, String msg) {
                switch (status) {
                    // For 204 the title background is made fully opaque whatever the scroll
                    // position, and the base class is asked for a no-data state with a start-live
                    // prompt.
                    case "204":
                        rl_livereport_titlebackground.setAlpha(1);
                        onFirstLoadNoData("暂无数据", "开启直播", R.drawable.icon_no_data);
                        break;
                }
            }

            @Override
            protected void onError(String error) {
            }
        });
    }

    /**
     * Counts are turned into strings by appending "" and passed to NumberUtils.formatBigNum with
     * an empty second argument; money amounts (this live's sum, the total and today's order price)
     * are shown in their raw string form, and the two durations go through
     * NumberUtils.formatHours.
     */
    private void setLiveReport(LiveReportBean liveReportListBean) {
        tv_livereportlist_attention.setText("粉丝增长：" + NumberUtils.formatBigNum(liveReportListBean.getThisLiveAddFansCount() + "", ""));
        tv_livereportlist_orderCount1.setText("成交笔数：" + NumberUtils.formatBigNum(liveReportListBean.getThisLiveOrderCount() + "", ""));
        tv_livereportlist_watchNumber.setText("观看人数：" + NumberUtils.formatBigNum(liveReportListBean.getThisLiveWatchNumber() + "", ""));
        tv_livereportlist_sumPrice.setText("成交额度：" + liveReportListBean.getThisLiveSumPrice());
        tv_livereport_attentionCountAll.setText(NumberUtils.formatBigNum(liveReportListBean.getAttentionCountAll() + "", ""));
        tv_livereport_addFansToday.setText(NumberUtils.formatBigNum(liveReportListBean.getAddFansToday() + "", ""));
        tv_livereport_liveLikeNumber.setText(NumberUtils.formatBigNum(liveReportListBean.getLiveLikeNumber() + "", ""));
        tv_livereport_liveLikeNumberToday.setText(NumberUtils.formatBigNum(liveReportListBean.getLiveLikeNumberToday() + "", ""));
        tv_livereport_liveWatchNumber.setText(NumberUtils.formatBigNum(liveReportListBean.getLiveWatchNumber() + "", ""));
        tv_livereport_liveWatchNumberToday.setText(NumberUtils.formatBigNum(liveReportListBean.getLiveWatchNumberToday() + "", ""));

        tv_livereport_liveTotalTime.setText(NumberUtils.formatHours(liveReportListBean.getLiveTotalTime()));
        tv_livereport_liveTodayTime.setText(NumberUtils.formatHours(liveReportListBean.getLiveTodayTime()));

        tv_livereport_orderCount.setText(NumberUtils.formatBigNum(liveReportListBean.getOrderCount() + "", ""));
        tv_livereport_orderPrice.setText(String.valueOf(liveReportListBean.getOrderPrice()));
        tv_livereport_orderCountByToday.setText(NumberUtils.formatBigNum(liveReportListBean.getOrderCountByToday() + "", ""));
        tv_livereport_orderPriceByToday.setText(String.valueOf(liveReportListBean.getOrderPriceByToday()));

        // These two views repeat the total and today's order counts already written to the order
        // section above.
        tv_livereport_orderTotalAdd.setText(NumberUtils.formatBigNum(liveReportListBean.getOrderCount() + "", ""));
        tv_livereport_orderAdd.setText(NumberUtils.formatBigNum(liveReportListBean.getOrderCountByToday() + "", ""));

        GlideUtils.loadRoundTransImage(getActivity(), liveReportListBean.getLiveBackgroundImgUrl(), iv_livereport_img, R.drawable.icon_gray1, 4);
        tv_livereport_liveRoomName.setText(liveReportListBean.getLiveRoomName());
        // Each of the start and end times shows the date from TimeUtil.getYearMonthDay, two
        // spaces, then the hours and minutes from TimeUtil.getHoursMin for the same value.
        tv_livereport_endTime.setText("结束时间：" + TimeUtil.getYearMonthDay(liveReportListBean.getEndTime()) + "  " + TimeUtil.getHoursMin(liveReportListBean.getEndTime()));
        tv_livereport_startTime.setText("开始时间：" + TimeUtil.getYearMonthDay(liveReportListBean.getStartTime()) + "  " + TimeUtil.getHoursMin(liveReportListBean.getStartTime()));

    }
}
