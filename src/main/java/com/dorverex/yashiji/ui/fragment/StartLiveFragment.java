/*
 * Shows the waiting screen for a scheduled live session and lets the host open a goods panel,
 * start early or cancel. initView reads the anchor bean from the hosting activity's intent, fills
 * the blurred background, title and start time, and shows one of two countdown views. It enables
 * the start button when less than ten minutes remain. The goods panel pages through getLiveGoods,
 * with PAGE shared by refresh, load-more, EventBus events and the delist and current-goods
 * callbacks, each of which may reset it to 1. Starting calls the server, opens the push activity,
 * stops the countdowns, sends a custom group message carrying the push URL and finishes.
 * Cancelling asks for confirmation first, and every click path needs initView to have set
 * anchorInformationBean.
 */
package com.dorverex.yashiji.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.GoodsListAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.event.CommodityEvent;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.CountTimerDayView;
import com.dorverex.yashiji.util.CountTimerView;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.util.TimeUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing XRecyclerView.LoadingListener routes the list's pull-to-refresh and load-more
 * gestures to onRefresh and onLoadMore below.
 */
public class StartLiveFragment extends BaseDataFragment implements XRecyclerView.LoadingListener {
    private View view;
    private TextView tv_goodslist_addShop;
    private ImageView iv_goodslist_close;
    private LinearLayout ll_startlive_livereport;
    private LinearLayout ll_base_recyclerview;
    private XRecyclerView xRecyclerView;
    /**
     * One-based goods page index. onLoadMore raises it before the request, and a failed request
     * lowers it again, but never below 1.
     */
    private int PAGE = 1;
    private GoodsListAdapter adapter;
    /**
     * The list handed to GoodsListAdapter. setAdapter changes its contents in place and then calls
     * notifyDataSetChanged, so the adapter is built only once.
     */
    private List<CommodityBean.GoodslistBean> dataBean = new ArrayList<>();
    /**
     * String form of the bean's rounds, set in initView. The goods actions and the commodity bank
     * launch read it, while getLiveGoods rebuilds the same string from the bean.
     */
    private String rounds;
    private ImageView iv_livebroadcast_close, iv_livebroadcast_background;
    private TextView tv_startlive_time, tv_startlive_timer, tv_loadding_error_tip;
    private ImageView img_layout_loadding_error;
    private LinearLayout ll_loadding_error;
    private CountTimerDayView ctv_counttimer1;
    private TextView tv_livebroadcast_start;
    private CountTimerView ctv_counttimer;
    private TextView tv_livebroadcast_canclelive;
    private TextView tv_startlive_title;
    private AnchorInformationBean anchorInformationBean;
    /**
     * Intent extra "type", which defaults to 0. The value 1 makes initView ask the server for the
     * live status before the screen is shown.
     */
    private int type;

    public static StartLiveFragment getInstance() {
        return new StartLiveFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.startlive_fragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when clickTime() returns true. Otherwise the tap is ignored.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.ll_startlive_livereport:
                    // The loading text stays until getLiveGoods answers. The panel itself becomes
                    // visible only in onSuccess or on a 204 failure.
                    showLoadingText();
                    getLiveGoods();
                    break;
                // Tapping this view closes the goods panel, the same as the close icon. It does
                // not reset the loaded items.
                case R.id.view:
                    ll_base_recyclerview.setVisibility(View.GONE);
                    break;
                case R.id.tv_goodslist_addShop:
                    // Mode 3 with the current rounds and live id, plus empty or zero filler
                    // arguments.
                    ActivityUtils.startCommodityBankActivity(getActivity(), 3, rounds, anchorInformationBean.getLiveId(), 0, "", "", null);
                    break;
                case R.id.iv_goodslist_close:
                    ll_base_recyclerview.setVisibility(View.GONE);
                    break;
                case R.id.iv_livebroadcast_close:
                    getActivity().finish();
                    break;
                case R.id.tv_livebroadcast_canclelive:
                    // Only the right button acts. The left button's callback is empty.
                    NormalDialog.create(getActivity(), new Bundle())
                            .setTitle("提示")
                            .setContent("定时直播一旦取消将不可恢复，是否取消")
                            .setLeftBtnText("否")
                            .setRightBtnText("是")
                            .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    // The cancel request goes out before the countdowns are
                                    // stopped. The activity finishes only in that request's
                                    // onSuccess.
                                    cancleLiveForTiming();
                                    try {
                                        // Only a countdown that is visible and has a non-null mc
                                        // gets onFinish. A NullPointerException in the first check
                                        // returns early and skips the second.
                                        if (ctv_counttimer.mc != null && ctv_counttimer.getVisibility() == View.VISIBLE) {
                                            ctv_counttimer.mc.onFinish();
                                        }
                                        if (ctv_counttimer1.mc != null && ctv_counttimer1.getVisibility() == View.VISIBLE) {
                                            ctv_counttimer1.mc.onFinish();
                                        }
                                    } catch (NullPointerException e) {
                                        return;
                                    }
                                }
                            })
                            .show();
                    break;
                // This button is enabled only inside the last ten minutes, or once the regular
                // countdown's stop listener fires.
                case R.id.tv_livebroadcast_start:
                    startLiveForTiming();
                    break;
            }
        }
    }

    private void getLiveGoods() {
        // Requests page PAGE for the rounds currently stored in the bean. The same callbacks serve
        // refresh, load-more, event reloads and reloads after goods actions.
        ControllerUtils.getAnchorControllerInstance().getLiveGoods("", anchorInformationBean.getRounds() + "", PAGE, new NetObserver<CommodityBean>(CommodityBean.class) {
            @Override
            protected void onSuccess(CommodityBean data) {
                hideLoadingText();
                // Called on every outcome, so the list's refresh or load-more state is closed
                // whatever the server returns.
                loadFinish(PAGE, xRecyclerView);
                ll_base_recyclerview.setVisibility(View.VISIBLE);
                setAdapter(data.getGoodslist());
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
                loadFinish(PAGE, xRecyclerView);
                // Rolls back the advance made by onLoadMore. For example, if loading page 3 fails,
                // PAGE drops to 2 and the next load-more asks for page 3 again, while page 1 stays
                // 1.
                if (PAGE > 1) PAGE--;
                // Only code 204 changes the UI: it opens the panel in its empty state. Other
                // failure codes leave the panel as it was.
                switch (code) {
                    case "204":
                        ll_base_recyclerview.setVisibility(View.VISIBLE);
                        xRecyclerView.setVisibility(View.GONE);
                        ll_loadding_error.setVisibility(View.VISIBLE);
                        img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
                        tv_loadding_error_tip.setText("商品列表为空");
                        break;
                }
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
                loadFinish(PAGE, xRecyclerView);
                if (PAGE > 1) PAGE--;
            }
        });
    }

    private void setAdapter(List<CommodityBean.GoodslistBean> data) {
        // Page 1 replaces the list and later pages append to it. An empty later page therefore
        // keeps the items already shown, while an empty first page leads to the empty state below.
        if (PAGE == 1) {
            dataBean.clear();
            dataBean.addAll(data);
        } else {
            dataBean.addAll(data);
        }
        // The empty state replaces the list view with the no-data icon and tip inside the panel.
        if (dataBean.size() == 0) {
            xRecyclerView.setVisibility(View.GONE);
            ll_loadding_error.setVisibility(View.VISIBLE);
            img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
            tv_loadding_error_tip.setText("商品列表为空");
        } else {
            xRecyclerView.setVisibility(View.VISIBLE);
            ll_loadding_error.setVisibility(View.GONE);
            // The row callbacks pass a position in dataBean to the delist and current-goods
            // requests. Those positions are valid only while dataBean matches what is on screen.
            if (adapter == null) {
                adapter = new GoodsListAdapter(getActivity(), dataBean, new GoodsListAdapter.onClick() {
                    @Override
                    public void lowerShelf(int position) {
                        liveGoodsLowerShelf(position);
                    }

                    @Override
                    public void current(int position, String currentStatus) {
                        setLiveGoodsIsCurrent(position, currentStatus);
                    }
                }, true, R.layout.goodslist_adapter);
                xRecyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 直播商品宝贝下架/上架
     */
    private void liveGoodsLowerShelf(int position) {
        // Sends the goods number at this dataBean position. On success it reloads from page 1,
        // because the list has changed and any later pages already loaded would be stale.
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().liveGoodsLowerShelf("", rounds, dataBean.get(position).getGoodsNo(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                hideLoadingText();
                PAGE = 1;
                getLiveGoods();
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });

    }

    /**
     * 设置直播商品是否为宝贝
     */
    private void setLiveGoodsIsCurrent(int postion, String currentStatus) {
        showLoadingText();
        // Sends the requested current status for the goods at this position. On success the
        // loading text is not hidden here; the following getLiveGoods callbacks hide it.
        ControllerUtils.getAnchorControllerInstance().setLiveGoodsIsCurrent("", rounds, currentStatus, dataBean.get(postion).getGoodsNo(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                PAGE = 1;
                getLiveGoods();
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });

    }

    public void startLiveForTiming() {
        showLoadingText();
        // The response supplies the push URL. Both the push activity and the group message use it.
        ControllerUtils.getAnchorControllerInstance().startLiveForTiming(anchorInformationBean.getLiveId() + "", new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean data) {
                hideLoadingText();
                // The push activity gets the bean's own live id and rounds but the server's fresh
                // push URL.
                ActivityUtils.startPushLiveActivity(getActivity(), anchorInformationBean.getLiveId() + "", anchorInformationBean.getRounds(), data.getPushUrl());
                try {
                    // Both countdowns are stopped before the activity finishes. A
                    // NullPointerException here is silently ignored so the message and finish
                    // still run.
                    if (ctv_counttimer.mc != null && ctv_counttimer.getVisibility() == View.VISIBLE) {
                        ctv_counttimer.mc.onFinish();
                    }
                    if (ctv_counttimer1.mc != null && ctv_counttimer1.getVisibility() == View.VISIBLE) {
                        ctv_counttimer1.mc.onFinish();
                    }
                } catch (NullPointerException e) {
                }
                // The message goes out after the push activity starts and before this activity
                // finishes.
                sendMsg(anchorInformationBean.getLiveId(), data.getPushUrl());
                getActivity().finish();
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }

    /**
     * Holds the conversation from the most recent sendMsg call.
     */
    TIMConversation conversation;

    private void sendMsg(long liveId, String pushUrl) {    //发送自定义消息
        // The group id is a string concatenation of SharedUtils.getId() and the live id, with no
        // separator. For example, "100" and 7 give "1007", the same scheme getCustomStr writes
        // into the payload.
        conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group,
                SharedUtils.getId() + anchorInformationBean.getLiveId());
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        elem.setData(getCustomStr(liveId, pushUrl).getBytes());
        msg.addElement(elem);
        // Both callbacks are empty, so a failed send is neither retried nor reported.
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess(TIMMessage msg) {

            }
        });

    }

    /**
     * Builds a JSON object with groupId, desc set to "8" and msg set to the push URL. If a put
     * throws, the exception is printed and the fields added so far are still returned.
     */
    private String getCustomStr(long liveId, String pushUrl) {
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", SharedUtils.getId() + liveId);
            object.put("desc", "8");
            object.put("msg", pushUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * On success it shows a toast and finishes the activity. On failure or error it only hides the
     * loading text, and the screen stays open.
     */
    private void cancleLiveForTiming() {
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().cancleLiveForTiming(anchorInformationBean.getLiveId() + "", new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object data) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(), "取消成功");
                getActivity().finish();
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }

            @Override
            protected void onError(String error) {
                hideLoadingText();
            }
        });
    }

    @Override
    public void initView() {
        view = bindView(R.id.view);
        tv_goodslist_addShop = bindView(R.id.tv_goodslist_addShop);
        iv_goodslist_close = bindView(R.id.iv_goodslist_close);
        ll_startlive_livereport = bindView(R.id.ll_startlive_livereport);
        ll_base_recyclerview = bindView(R.id.ll_base_recyclerview);
        xRecyclerView = bindView(R.id.xRecyclerviews);
        iv_livebroadcast_close = bindView(R.id.iv_livebroadcast_close);
        iv_livebroadcast_close.setOnClickListener(this);
        iv_livebroadcast_background = bindView(R.id.iv_livebroadcast_background);
        tv_startlive_time = bindView(R.id.tv_startlive_time);
        tv_startlive_timer = bindView(R.id.tv_startlive_timer);
        tv_loadding_error_tip = bindView(R.id.tv_loadding_error_tip);
        img_layout_loadding_error = bindView(R.id.img_layout_loadding_error);
        ll_loadding_error = bindView(R.id.ll_loadding_error);
        ctv_counttimer1 = bindView(R.id.ctv_counttimer1);
        tv_livebroadcast_start = bindView(R.id.tv_livebroadcast_start);
        ctv_counttimer = bindView(R.id.ctv_counttimer);
        tv_livebroadcast_canclelive = bindView(R.id.tv_livebroadcast_canclelive);
        tv_startlive_title = bindView(R.id.tv_startlive_title);
        // Every later call on anchorInformationBean assumes this intent extra was present.
        anchorInformationBean = (AnchorInformationBean) getActivity().getIntent().getSerializableExtra("anchorInformationBean");
        type = getActivity().getIntent().getIntExtra("type", 0);
        tv_livebroadcast_canclelive.setOnClickListener(this);
        tv_livebroadcast_start.setOnClickListener(this);
        ll_startlive_livereport.setOnClickListener(this);
        view.setOnClickListener(this);
        tv_goodslist_addShop.setOnClickListener(this);
        iv_goodslist_close.setOnClickListener(this);
        // Must be set before any goods request or commodity bank launch reads rounds.
        rounds = anchorInformationBean.getRounds() + "";
        initRecyclerView(xRecyclerView, true, true, null);
        xRecyclerView.setLoadingListener(this);
        setStartLiveInfo();
        // Registered here and unregistered in onDestroy, so CommodityEvent reloads reach only a
        // live fragment.
        EventBus.getDefault().register(this);
        // For type 1 the screen is marked loaded only after getLiveStatus answers. Other types
        // show it at once.
        if (type != 1) {
            onFirstLoadSuccess();
        } else {
            getLiveStatus();
        }
    }

    private void getLiveStatus() {
        ControllerUtils.getAnchorControllerInstance().getLiveStatus(anchorInformationBean.getLiveId(), new NetObserver<CommodityBean>(CommodityBean.class) {
            @Override
            protected void onSuccess(CommodityBean data) {
                // Only the three statuses in the inline comment have branches. The ended and live
                // cases finish this activity, and the live case reopens the push activity with the
                // push URL stored in the bean.
                switch (data.getLiveStatus()) {
                    case 2: //1-正在直播 0-未开播 2-直播已结束
                        ToastUtil.showToast(getActivity(), "直播已结束");
                        getActivity().finish();
                        break;
                    case 1:
                        getActivity().finish();
                        ActivityUtils.startPushLiveActivity(getActivity(), String.valueOf(anchorInformationBean.getLiveId()), anchorInformationBean.getRounds(), anchorInformationBean.getPushUrl());
                        break;
                    case 0:
                        //进入未开播页面
                        onFirstLoadSuccess();
                        break;
                }

            }

            @Override
            protected void onFail(String code, String message) {
                // A failed or errored status check still shows the waiting screen rather than
                // blocking it.
                onFirstLoadSuccess();
            }

            @Override
            protected void onError(String error) {
                onFirstLoadSuccess();
            }
        });
    }

    private void setStartLiveInfo() {
        // When TimeUtil reports more than zero days until the start time, the day-style countdown
        // is shown. Its stop listener later switches to the regular countdown through setLiveInfo.
        if (TimeUtil.getTimeDifferenceDay(new Date().getTime(), TimeUtil.strToDate(anchorInformationBean.getStartTime()).getTime()) > 0) {
            //距开播还有多少天
            tv_startlive_timer.setText("距开播还有");
            ctv_counttimer.setVisibility(View.GONE);
            ctv_counttimer1.setVisibility(View.VISIBLE);
            ctv_counttimer1.setTime(TimeUtil.strToDate(anchorInformationBean.getStartTime()).getTime() - new Date().getTime());
            ctv_counttimer1.setStopListener(() -> {
                // Stops its own mc before setLiveInfo hides this view and starts the other
                // countdown.
                ctv_counttimer1.mc.onFinish();
                setLiveInfo();
            });
        } else {
            setLiveInfo();
        }
        // Blurs the background image with radius 10 and sampling 2, and shows the placeholder
        // until the image loads.
        Glide.with(this).load(anchorInformationBean.getBackgroundImgUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 2)).placeholder(R.mipmap.icon_live_broadcast)).into(iv_livebroadcast_background);
        //当前时间距离开播时间小于十分钟才能点击 倒计时小于10分钟可以点击提前开播
        if (TimeUtil.strToDate(anchorInformationBean.getStartTime()).getTime() - new Date().getTime() < 10 * 60 * 1000) {
            tv_livebroadcast_start.setEnabled(true);
            tv_livebroadcast_start.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.color008));
        } else {
            tv_livebroadcast_start.setEnabled(false);
            tv_livebroadcast_start.setTextColor(ColorUtils.getTextColor(getActivity(), R.color.white));
        }
        tv_startlive_time.setText(anchorInformationBean.getStartTime());
        tv_startlive_title.setText(anchorInformationBean.getLiveName());
    }

    /**
     * 显示直播的详细
     */
    private void setLiveInfo() {
        tv_startlive_timer.setText("倒计时");
        ctv_counttimer.setVisibility(View.VISIBLE);
        ctv_counttimer1.setVisibility(View.GONE);
        // Remaining milliseconds until the start time. This is negative if that time has already
        // passed.
        ctv_counttimer.setTime(TimeUtil.strToDate(anchorInformationBean.getStartTime()).getTime() - new Date().getTime());
        // When the countdown ends, the start button is enabled. The null checks cover the listener
        // firing after the view or activity is gone.
        ctv_counttimer.setStopListener(() -> {
            if (tv_livebroadcast_start != null) {
                tv_livebroadcast_start.setEnabled(true);
                if (getActivity() != null) {
                    tv_livebroadcast_start.setTextColor(getActivity().getResources().getColor(R.color.color008));
                }
            }
        });
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    @Override
    protected void onReloadData(int loadLayout) {
    }

    @Override
    public void onRefresh() {
        // Resetting PAGE to 1 makes setAdapter replace the list rather than append to it.
        PAGE = 1;
        getLiveGoods();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and is rolled back if the request fails.
        PAGE++;
        getLiveGoods();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CommodityEvent commodityEvent) {
        // Reloads page 1 only for events whose isCommodity is false, and only while the goods
        // panel is open.
        if (!commodityEvent.isCommodity()) {
            if (ll_base_recyclerview.getVisibility() == View.VISIBLE) {
                PAGE = 1;
                getLiveGoods();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unlike the click paths, this stops each countdown that has an mc, whether or not it is
        // visible.
        if (ctv_counttimer1.mc != null) {
            ctv_counttimer1.mc.onFinish();
        }
        if (ctv_counttimer.mc != null) {
            ctv_counttimer.mc.onFinish();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes the goods panel if it is open. Otherwise it finishes the activity, so the first call
     * hides the panel and the second leaves.
     */
    public void invisibility() {
        if (ll_base_recyclerview.getVisibility() == View.VISIBLE) {
            ll_base_recyclerview.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }

}
