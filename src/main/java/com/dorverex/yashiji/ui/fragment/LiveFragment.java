/*
 * Runs the interactive layer of a live-sale room: chat over an IM group, likes, the goods list and
 * ordering, coupons, sharing and start reminders. initView binds the views, then starts the
 * customer-service lookup, the current-goods request, the group join and a message listener. Each
 * live custom message, whether received or sent by this user, passes through dealData, which keeps
 * only payloads whose groupId equals the composite id groupId + liveId and dispatches on their
 * desc code. Staff status, found by matching the logged-in user id against customerServiceList,
 * decides which buttons show and whether a goods row delists or buys. Ordering runs from shopCart
 * through submitOrders to a payment call, and an Alipay success returns through mHandler and
 * Event(PayEvent) as a masked purchase notice broadcast to the room.
 */
package com.dorverex.yashiji.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kaisengao.likeview.like.KsgLikeView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.ChatMessageAdapter;
import com.dorverex.yashiji.adapter.GoodsListAdapter;
import com.dorverex.yashiji.adapter.LiveJoinAdapter;
import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.chat.MessageUtils;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.ForbiddenDialog;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.SendMessageDialog;
import com.dorverex.yashiji.dialog.ShopCartDialog;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.ChatMessageBean;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.event.CommodityEvent;
import com.dorverex.yashiji.event.NetworkChangEvent;
import com.dorverex.yashiji.event.PayEvent;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.reciver.NetWorkChangReceiver;
import com.dorverex.yashiji.ui.activity.LiveActivity;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.IMUtils;
import com.dorverex.yashiji.util.MyCountDownTimer;
import com.dorverex.yashiji.util.NotificationsUtils;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.ShareUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends BaseDataFragment {

    /**
     * status is a string code: setVideoBackground shows the not-started panel with startTime for
     * "0" and the ended panel for "2".
     */
    private String status, startTime;
    private LinearLayout ll_live_tag;
    private LinearLayout ll_live_window;
    private ImageView iv_live_close, iv_live_window;
    private TextView tv_live_watchingduration, tv_goodslist_addShop;
    private LinearLayout ll_live_over, ll_live_notstarted;
    private TextView tv_live_startTime;
    private KsgLikeView live_view;
    private TextView tv_live_morelive;
    private ImageView iv_live_right;
    private ImageView iv_live_message_spot, iv_live_more, iv_live_share, iv_live_commodity, iv_live_message, iv_live_nextshop;
    private LinearLayout ll_loadding_error;
    private TextView tv_loadding_error_tip, tv_live_message, tv_live_fabulous, tv_live_remindme;
    private LinearLayout ll_base_recyclerview, ll_live_shopping;
    private ShopCartDialog shopCartDialog;
    /**
     * Because groupId is a long and liveId a String, every groupId + liveId in this class
     * concatenates rather than adds, e.g. groupId 12 and liveId "34" give the IM group id "1234".
     */
    private long groupId;
    private XRecyclerView xRecyclerView;
    private ChatMessageAdapter adapter;
    private TIMConversation conversation;
    private LiveJoinAdapter liveJoinAdapter;
    private NetWorkChangReceiver mNetWorkChangReceiver;
    /**
     * Runs the delayed runnable that empties the join banner; onDestroy removes the last posted
     * runnable from it.
     */
    private Handler liveHandler = new Handler();
    private Runnable runnable;
    /**
     * Set when a goods item is opened for ordering or from a PayEvent of type 2, and read when the
     * purchase notice is broadcast.
     */
    private String goodsName;

    /**
     * The values are written straight into fields, not into a Bundle, so they belong to this
     * instance only and must be passed in before initView runs.
     */
    public static LiveFragment getInstance(String status, String startTime, long groupId, long rounds) {
        LiveFragment liveFragment = new LiveFragment();
        liveFragment.status = status;
        liveFragment.startTime = startTime;
        liveFragment.groupId = groupId;
        liveFragment.rounds = rounds;
        return liveFragment;
    }

    private TextView tv_live_shopname, tv_live_shopprice;
    /**
     * Backs the join banner list. dealData adds an entry only while it is empty, so it holds at
     * most one name at a time until getPolling clears it.
     */
    private List<String> joinBean = new ArrayList<>();
    private CommodityBean.GoodslistBean goodslistBean;
    private ImageView img_layout_loadding_error;
    private GoodsListAdapter goodsListAdapter;
    private XRecyclerView xRecyclerview;
    /**
     * One-based page index of the goods list: refresh and most reloads set it to 1, load-more
     * increments it, and setAdapter reads it to choose between replacing and appending.
     */
    private int PAGE = 1;
    private List<AnchorInformationBean.ListBean> customerServiceList = new ArrayList<>();
    private String liveId;
    private View view;
    /**
     * True when the logged-in user is in customerServiceList. It is set in getCustomerServiceList
     * and read by click handlers, the chat item dialog and the goods adapter.
     */
    private boolean isService;
    private long rounds;
    private ImageView iv_goodslist_close, iv_live_fabulous;
    private boolean isScrollBottom = true;
    LayoutAnimationController layoutAnimationController;
    private HomeIndexBean.IndexLiveBean liveListBean;
    private List<CommodityBean.GoodslistBean> goodslistBeans = new ArrayList<>();
    /**
     * currentLikeNum is the count shown on screen. currentAdd counts local taps not yet reported
     * to the server, and likeNumAdd sends and resets it every cycle.
     */
    private long currentLikeNum, currentAdd;
    /**
     * Watching-duration coupon countdown created in checkShowWindow. The timer built in initView
     * is a separate local variable with the same name.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Replaced on each like-flush cycle, so onDestroy cancels only the newest one.
     */
    private MyCountDownTimer likeNumTimer;
    private TIMMessageListener messageListener;
    private OrderBean orderBean;
    private ShareInfoBean infoBean;
    private LiveShareDialog shareDialog;
    /**
     * Chat rows shown in xRecyclerView; history from getMessage and live messages from dealData
     * are both appended here.
     */
    private List<ChatMessageBean> dataBean = new ArrayList<ChatMessageBean>();
    private ListView lv_live_list;


    /**
     * Receives the Alipay result string posted by pay() with what == 1 and turns it into a toast
     * and, on success, a purchase notice.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String resultInfo = (String) msg.obj;
                    // 同步返回需要验证的信息
                    String[] resultAlis = resultInfo.split(";");
                    Map<String, String> map = new HashMap<String, String>();
                    for (String s : resultAlis) {
                        String substring = s.split("=")[1];
                        map.put(s.split("=")[0], substring.substring(1, substring.length() - 1));
                    }
                    String resultStatus = map.get("resultStatus");
                    // Only status 9000 counts as paid. Every other status, including errors, shows
                    // the cancelled toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(getActivity(), "支付成功");
                        // Calls the EventBus subscriber directly rather than posting. Type 1 takes
                        // its else branch, which broadcasts the masked purchase message for
                        // goodsName.
                        Event(new PayEvent(1, goodsName));
                    } else {
                        ToastUtil.showToast(getActivity(), "支付取消");
                    }
                    break;
            }
        }
    };
    /**
     * Tracks whether the red-packet image is shown; iv_live_right toggles it.
     */
    private boolean isRightWindow = true;
    /**
     * Reused argument list for getUsersProfile; startC2CChat clears it before each lookup.
     */
    private List<String> timUser = new ArrayList<>();

    @Override
    public void initView() {
        onFirstLoadSuccess();
        // The host activity must carry an IndexLiveBean under "bean". liveId, used by most server
        // calls and in the IM group id, comes from its id.
        liveListBean = (HomeIndexBean.IndexLiveBean) getActivity().getIntent().getSerializableExtra("bean");
        liveId = String.valueOf(liveListBean.getId());
        lv_live_list = bindView(R.id.lv_live_list);
        xRecyclerView = bindView(R.id.xRecyclerview);
        /* 直播弹幕 */
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.chatmessage_header, null);
        TextView tv_live_header = inflate.findViewById(R.id.tv_live_header);

        tv_live_header.setText(Html.fromHtml("<font color='#82E2EC'>系统通知：</font> <font color='#F5D277'>雅市依法对直播内容进行24小时巡查，禁止传播违法违规、封建迷信、暴力血腥、低俗色情、招嫖诈骗、违禁品等不良信息，坚决维护青少年群体精神文明健康。</font>"));
        initRecyclerView(xRecyclerView, false, false, inflate);
        live_view = bindView(R.id.live_view);
        tv_live_fabulous = bindView(R.id.tv_live_fabulous);
        ll_live_tag = bindView(R.id.ll_live_tag);
        ll_live_window = bindView(R.id.ll_live_window);
        iv_live_window = bindView(R.id.iv_live_window);
        tv_live_watchingduration = bindView(R.id.tv_live_watchingduration);
        ll_live_over = bindView(R.id.ll_live_over);
        iv_live_right = bindView(R.id.iv_live_right);

        tv_live_morelive = bindView(R.id.tv_live_morelive);
        iv_live_message_spot = bindView(R.id.iv_live_message_spot);
        tv_live_message = bindView(R.id.tv_live_message);
        ll_live_notstarted = bindView(R.id.ll_live_notstarted);
        iv_live_more = bindView(R.id.iv_live_more);

        iv_live_share = bindView(R.id.iv_live_share);

        ll_live_shopping = bindView(R.id.ll_live_shopping);
        iv_live_commodity = bindView(R.id.iv_live_commodity);
        iv_live_message = bindView(R.id.iv_live_message);
        tv_live_startTime = bindView(R.id.tv_live_startTime);
        ll_loadding_error = bindView(R.id.ll_loadding_error);
        img_layout_loadding_error = bindView(R.id.img_layout_loadding_error);
        tv_loadding_error_tip = bindView(R.id.tv_loadding_error_tip);
        iv_live_close = bindView(R.id.iv_live_close);
        ll_base_recyclerview = bindView(R.id.ll_base_recyclerview);
        tv_goodslist_addShop = bindView(R.id.tv_goodslist_addShop);
        iv_goodslist_close = bindView(R.id.iv_goodslist_close);
        view = bindView(R.id.view);
        xRecyclerview = bindView(R.id.xRecyclerviews);
        tv_live_remindme = bindView(R.id.tv_live_remindme);
        iv_live_nextshop = bindView(R.id.iv_live_nextshop);
        iv_live_fabulous = bindView(R.id.iv_live_fabulous);
        // Eight bubble drawables the like view picks from when it animates a favour.
        List<Integer> imageIdList = new ArrayList<>();
        imageIdList.add(R.mipmap.icon_circle1);
        imageIdList.add(R.mipmap.icon_circle2);
        imageIdList.add(R.mipmap.icon_circle3);
        imageIdList.add(R.mipmap.icon_circle4);
        imageIdList.add(R.mipmap.icon_circle5);
        imageIdList.add(R.mipmap.icon_circle6);
        imageIdList.add(R.mipmap.icon_circle7);
        imageIdList.add(R.mipmap.icon_circle8);
        live_view.addLikeImages(imageIdList);
        // A tap raises both the displayed count and the pending delta. The server learns of it
        // only when likeNumAdd next flushes currentAdd.
        iv_live_fabulous.setOnClickListener(view -> {
            live_view.addFavor();
            currentAdd = currentAdd + 1;
            currentLikeNum = currentLikeNum + 1;
            tv_live_fabulous.setText(NumberUtils.formatNumber(String.valueOf(currentLikeNum)));
        });
        // Goods list recycler: pull-to-refresh reloads from page 1 and load-more fetches the next
        // page into the same list.
        initRecyclerView(xRecyclerview, true, true, null);
        xRecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                getLiveGoods();
            }

            @Override
            public void onLoadMore() {
                PAGE++;
                getLiveGoods();
            }
        });
        iv_live_commodity.setOnClickListener(this);
        iv_live_message.setOnClickListener(this);
        tv_live_morelive.setOnClickListener(this);
        tv_live_remindme.setOnClickListener(this);
        tv_goodslist_addShop.setOnClickListener(this);
        ll_live_window.setOnClickListener(this);
        iv_live_close.setOnClickListener(this);
        iv_live_share.setOnClickListener(this);
        iv_live_nextshop.setOnClickListener(this);
        iv_live_more.setOnClickListener(this);
        tv_live_message.setOnClickListener(this);
        ll_live_shopping.setOnClickListener(this);
        iv_live_right.setOnClickListener(this);
        tv_live_watchingduration.setOnClickListener(this);
        iv_goodslist_close.setOnClickListener(this);
        view.setOnClickListener(this);
        tv_live_shopprice = bindView(R.id.tv_live_shopprice);
        tv_live_shopname = bindView(R.id.tv_live_shopname);

        // Kick-off order: staff lookup, the current goods card (type 1, no broadcast), the IM
        // group join, then the global message listener. All of these complete asynchronously.
        getCustomerServiceList();
        getLiveCurrentGoods(1);
        joinRoom();
        initTIMConversation();

        adapter = new ChatMessageAdapter(getActivity(), dataBean, R.layout.chatmessage_adapter);

        xRecyclerView.setAdapter(adapter);
        // Tapping a chat row does something only for staff: a dialog whose left button replies
        // with an @mention and whose right button mutes that user through forbidden.
        adapter.setOnMyItemClickListener(new ChatMessageAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(String phone, String userName) {
                if (isService) {
                    ForbiddenDialog.create(getActivity(), new Bundle()).setOnNormalDialogClickListener(new NormalDialogClickListener() {
                        @Override
                        public void onLeftClick() {
                            showSendMessage("@" + userName + "  ");
                        }

                        @Override
                        public void onRightClick() {
                            forbidden(phone);
                        }
                    }).show();
                }
            }

            // Long press offers an @mention reply to any viewer, staff or not.
            @Override
            public void mLongClick(String userName) {
                showSendMessage("@" + userName + "  ");
            }
        });
        xRecyclerView.scrollToPosition(adapter.getItemCount() + 1);
        // Mode 1 reflects the initial status string; mode 2 is used later when an end message
        // arrives.
        setVideoBackground(1);
        EventBus.getDefault().register(this);
        // Hides the live tag banner after a 5000 ms countdown. This local timer hides the field of
        // the same name, so the field keeps referring only to the coupon countdown.
        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(5000, 1000, () -> {
            ll_live_tag.setVisibility(View.GONE);
        }, 2);
        myCountDownTimer.start();
        checkShowWindow();
        /**
         * 网络变化监听
         */
        mNetWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(mNetWorkChangReceiver, filter);
        // Records the last scroll direction and, once scrolling stops, whether the list rests at
        // its end with the last move downward.
        xRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // The layout manager count is offset by one before it is compared with the
                    // last fully visible position.
                    int totalItemCount = manager.getItemCount() + 1;
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == totalItemCount && isSlidingToLast) {
                        isScrollBottom = true;
                    } else {
                        isScrollBottom = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A dy of zero counts as downward, so only upward movement clears isSlidingToLast.
                if (dy < 0) {
                    isSlidingToLast = false;
                } else {
                    isSlidingToLast = true;
                }
            }
        });
        // isRefresh true with add 0 loads the server's like count without adding any, then
        // liveLike starts the flush loop's first display.
        liveLike(true, 0);
        likeNumAdd();
        Animation animation = AnimationUtils.loadAnimation(YSJApplication.getContext(), R.anim.dialog_left);

        layoutAnimationController = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation duration between rows, and reverse order
        // animates the last row first.
        layoutAnimationController.setDelay(1.5f);//设置控件显示间隔时间
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_REVERSE);//设置控件显示方式
        lv_live_list.setLayoutAnimation(layoutAnimationController);
        liveJoinAdapter = new LiveJoinAdapter(getActivity(), joinBean);
        lv_live_list.setAdapter(liveJoinAdapter);
    }

    /**
     * 进入直播间提示
     */
    private void getPolling() {
        // Replaced on every call, so only the newest runnable is removed in onDestroy. Each one
        // empties the join banner 2 seconds after it is posted.
        runnable = () -> {
            joinBean.clear();
            liveJoinAdapter.notifyDataSetChanged();
        };
        liveHandler.postDelayed(runnable, 2000);
    }

    /**
     * 粉丝点赞
     */
    private void likeNumAdd() {
        // Each cycle waits 5000 ms, reports pending taps with liveLike(false, add), resets
        // currentAdd before the reply arrives and then starts a fresh cycle. For example, 3 taps
        // in a cycle send add 3 and leave currentAdd at 0.
        likeNumTimer = new MyCountDownTimer(5000, 1000, () -> {
            if (currentAdd != 0) {
                liveLike(false, currentAdd);
                currentAdd = 0;
            }
            likeNumAdd();
        }, 2);
        likeNumTimer.start();
    }

    /**
     * 粉丝点赞
     */
    private void liveLike(boolean isRefresh, long add) {
        // The server adds add to the room's likes. Only a refresh overwrites currentLikeNum with
        // the server value; a flush keeps the local count, which already holds the taps. Any
        // non-zero count triggers a bubble burst.
        ControllerUtils.getAnchorControllerInstance().liveLike(liveId, add, new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean anchorInformationBean) {
                if (isRefresh)
                    currentLikeNum = anchorInformationBean.getCurrentLikeNum();
                tv_live_fabulous.setText(NumberUtils.formatNumber(String.valueOf(currentLikeNum)));
                tv_live_fabulous.setVisibility(View.VISIBLE);
                if (currentLikeNum != 0)
                    fabulous();
            }

            @Override
            protected void onError(String msg) {

            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Delivered on the main thread by EventBus: Wi-Fi is silent, -1 means no connection and any
     * other type gets a mobile-data warning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetworkChangEvent networkChangEvent) {
        switch (networkChangEvent.getNetworkType()) {
            case ConnectivityManager.TYPE_WIFI:
                // wifi
                break;

            case -1:
                // 当前没有网络连接，请确保你已经打开网络
                ToastUtil.showCenterToast(getActivity(), "网络连接不可用，请检查网络设置");
                break;
            default:
                // 非wifi网络
                ToastUtil.showCenterToast(getActivity(), "当前为非wifi环境，请注意流量消耗");
                break;
        }
    }

    /**
     * 头部红包
     */
    private void checkShowWindow() {
        // Decides the watching-duration coupon countdown and the floating red packet. It acts only
        // when the room status is 1 (live), hides the countdown for 0 and does nothing for other
        // statuses.
        ControllerUtils.getOrderControllerInstance().checkShowWindow(liveId, rounds, new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean orderBean) {
                switch (liveListBean.getStatus()) {
                    case 0:
                        tv_live_watchingduration.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tv_live_watchingduration.setVisibility(View.VISIBLE);
                        if (orderBean.isShowlookCoupon()) {
                            // 30 * 60 * 1000 = 1,800,000 ms, a 30-minute countdown drawn into
                            // tv_live_watchingduration; tapping that view claims coupon type 5.
                            myCountDownTimer = new MyCountDownTimer(30 * 60 * 1000, 1000, tv_live_watchingduration, 1, () -> {

                            });
                            myCountDownTimer.start();
                        } else {
                            tv_live_watchingduration.setVisibility(View.GONE);
                        }
                        if (orderBean.isShowflyCoupon()) {
                            // Kept so the ll_live_window click can read the coupon type for
                            // commonRed.
                            LiveFragment.this.orderBean = orderBean;
                            if (!TextUtils.isEmpty(orderBean.getActivityCoupon().getSuspendUrl())) {
                                ll_live_window.setVisibility(View.VISIBLE);
                                GlideUtils.loading(getActivity(), orderBean.getActivityCoupon().getSuspendUrl(), iv_live_window);
                            }
                            // The window is shown whenever the fly coupon applies, even when there
                            // is no suspend image URL to load.
                            ll_live_window.setVisibility(View.VISIBLE);
                        } else
                            ll_live_window.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            protected void onError(String msg) {

            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    private void forbidden(String userId) {
        // Mutes the member in this room's IM group; the silence value 86400 is in seconds, which
        // is 24 hours.
        TIMGroupManagerExt.ModifyMemberInfoParam modifyMemberInfoParam = new TIMGroupManagerExt.ModifyMemberInfoParam(groupId + liveId, userId);
        modifyMemberInfoParam.setSilence(86400);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(modifyMemberInfoParam, new TIMCallBack() {//回调接口

            @Override
            public void onSuccess() {  //修改成功
                ToastUtil.showToast(getActivity(), "禁言成功");
            }

            @Override
            public void onError(int code, String desc) {//错误码 code 和错误描述 desc，可用于定位请求失败原因

            }
        });
    }

    private void getCustomerServiceList() {
        // Loads the room's staff, marks this user as staff or viewer and switches the UI to match.
        // Staff also announce themselves with a desc 5 message, which dealData ignores on receipt.
        ControllerUtils.getAnchorControllerInstance().getCustomerServiceList(liveId, String.valueOf(rounds), new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean anchorInformationBean) {
                // The list is never cleared, so each repeat call, such as the retry in creatRoom,
                // appends the server list again.
                customerServiceList.addAll(anchorInformationBean.getList());
                if (isService()) {
                    iv_live_commodity.setImageResource(R.mipmap.icon_pushlive_commodity);
                    iv_live_message.setImageResource(R.mipmap.icon_pushlive_message);
                    iv_live_more.setVisibility(View.GONE);
                    iv_live_nextshop.setVisibility(View.VISIBLE);
                    tv_goodslist_addShop.setVisibility(View.VISIBLE);
                    isService = true;
                    sendMsg("5", "", null);
                } else {
                    isService = false;
                    iv_live_nextshop.setVisibility(View.GONE);
                    tv_goodslist_addShop.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onError(String msg) {

            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Linear scan comparing the logged-in id, parsed as an int, with each staff customerId. An
     * empty list means viewer.
     */
    private boolean isService() {
        boolean isService = false;
        if (customerServiceList == null || customerServiceList.size() == 0) return isService;
        for (AnchorInformationBean.ListBean listBean : customerServiceList) {
            if (Integer.parseInt(SharedUtils.getId()) == listBean.getCustomerId()) {
                isService = true;
                return isService;
            }
        }
        return isService;
    }

    /**
     * type 1 only fills the goods card; type 2 also broadcasts the goods as desc 3 so other
     * clients update their card. A failure hides the card.
     */
    private void getLiveCurrentGoods(int type) {
        ControllerUtils.getAnchorControllerInstance().getLiveCurrentGoods(liveId, "" + rounds, new NetObserver<CommodityBean.GoodslistBean>(CommodityBean.GoodslistBean.class) {
            @Override
            protected void onSuccess(CommodityBean.GoodslistBean goodslistBean) {
                setCurrentShopInfo(goodslistBean);
                if (type == 2)
                    sendMsg("3", "", goodslistBean);
            }

            @Override
            protected void onError(String msg) {

            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                ll_live_shopping.setVisibility(View.GONE);
            }
        });
    }

    private void getLiveGoods() {
        // Fetches page PAGE of the room's goods using groupId, not liveId. Code "204" means an
        // empty list and switches the panel to its empty state.
        ControllerUtils.getAnchorControllerInstance().getLiveGoods("" + groupId, "" + rounds, PAGE, new NetObserver<CommodityBean>(CommodityBean.class) {
            @Override
            protected void onSuccess(CommodityBean commodityBean) {
                hideLoadingText();
                loadFinish(PAGE, xRecyclerview);
                ll_base_recyclerview.setVisibility(View.VISIBLE);
                setAdapter(commodityBean.getGoodslist());
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
                switch (errorCode) {
                    case "204":
                        ll_base_recyclerview.setVisibility(View.VISIBLE);
                        xRecyclerview.setVisibility(View.GONE);
                        ll_loadding_error.setVisibility(View.VISIBLE);
                        tv_loadding_error_tip.setText("商品列表为空");
                        img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
                        break;

                }
            }
        });
    }


    /**
     * Page 1 replaces the list and later pages append to it. Then every item with status 0 is
     * removed from the whole list, so a page of 3 with one status-0 item adds only 2 rows.
     */
    private void setAdapter(List<CommodityBean.GoodslistBean> goodslist) {
        if (PAGE == 1) {
            goodslistBeans.clear();
            goodslistBeans.addAll(goodslist);
        } else {
            goodslistBeans.addAll(goodslist);
        }
        Iterator<CommodityBean.GoodslistBean> itemIterator = goodslistBeans.iterator();
        while (itemIterator.hasNext()) {
            CommodityBean.GoodslistBean item = itemIterator.next();
            if (item.getStatus() == 0)
                itemIterator.remove();
        }
        if (goodslistBeans.size() == 0) {
            xRecyclerview.setVisibility(View.GONE);
            ll_loadding_error.setVisibility(View.VISIBLE);
            tv_loadding_error_tip.setText("商品列表为空");
            img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
        } else {
            xRecyclerview.setVisibility(View.VISIBLE);
            ll_loadding_error.setVisibility(View.GONE);
            // The adapter is built once, so the isService value passed here is the one current at
            // the first successful load.
            if (goodsListAdapter == null) {
                // current changes the featured item. For staff lowerShelf delists the row; for
                // viewers the same callback closes the panel and opens the order dialog for that
                // row.
                goodsListAdapter = new GoodsListAdapter(getActivity(), goodslistBeans, new GoodsListAdapter.onClick() {
                    @Override
                    public void current(int position, String isCurrent) {
                        setLiveGoodsIsCurrent(position, isCurrent);
                    }

                    @Override
                    public void lowerShelf(int position) {
                        if (isService)
                            liveGoodsLowerShelf(position);
                        else {
                            ll_base_recyclerview.setVisibility(View.GONE);
                            shopCart(goodslistBeans.get(position));
                        }
                    }
                }, isService, R.layout.goodslist_adapter);
                xRecyclerview.setAdapter(goodsListAdapter);
            } else
                goodsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 判断是不是当前商品
     */
    private boolean isLowerShelf(int position) {
        // True only when the row at position is flagged isCurrent == 1; an empty list gives false
        // without indexing.
        return goodslistBeans.size() == 0 ? false : goodslistBeans.get(position).getIsCurrent() == 1 ? true : false;
    }

    /**
     * 直播商品下架
     */
    private void liveGoodsLowerShelf(int position) {
        // Delisting runs only after the right button confirms; the left button just closes the
        // dialog.
        NormalDialog.create(getActivity(), new Bundle()).setContent("商品下架后本场直播将不可再添加 确定要下架商品吗？").setLeftBtnText("取消").setRightBtnText("确定").setOnNormalDialogClickListener(new NormalDialogClickListener() {
            @Override
            public void onRightClick() {
                showLoadingText();
                ControllerUtils.getAnchorControllerInstance().liveGoodsLowerShelf("" + groupId, "" + rounds, goodslistBeans.get(position).getGoodsNo(), new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object o) {
                        // Checked before the row is removed. If the delisted item was the featured
                        // one, the card is hidden here and a desc 6 broadcast hides it on other
                        // clients.
                        if (isLowerShelf(position)) {
                            ll_live_shopping.setVisibility(View.GONE);
                            sendMsg("6", "", null);
                        }
                        hideLoadingText();
                        PAGE = 1;
                        // The row is dropped locally by position instead of reloading the list,
                        // and PAGE is reset so the next load starts over.
                        goodslistBeans.remove(position);
                        goodsListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(String msg) {
                        hideLoadingText();
                    }

                    @Override
                    protected void onFail(String errorCode, String errorMsg) {
                        hideLoadingText();
                    }
                });
            }

            @Override
            public void onLeftClick() {

            }
        }).show();
    }

    /**
     * 初始化TIMConversation
     */
    private void initTIMConversation() {
        // The conversation is bound to the composite group id. The listener is registered with the
        // IM manager as a whole, so dealData filters each payload by its groupId.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId + liveId);
        messageListener = list -> {
            dealData(list);
            getUnReadMessage();
            return false;
        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * Each custom element is parsed as JSON into a ChatMessageBean and dispatched on desc. Codes
     * with a case here: 7 ends the live, 6 hides the goods card, 3 updates it, 10 syncs likes, 1
     * announces an entry and 4 counts a follow; 5 and 8 are ignored and all other codes, such as 2
     * (chat) and 9 (purchase), are appended to the chat.
     */
    private void dealData(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            int elementCount = message.getElementCount();
            for (int i = 0; i < elementCount; i++) {
                TIMElem elem = message.getElement(i);
                TIMElemType type = elem.getType();
                if (type == TIMElemType.Custom) {
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    Gson gson = new Gson();
                    try {
                        // Any failure while parsing or dispatching, such as malformed JSON or a
                        // null groupId or desc, silently skips that element.
                        ChatMessageBean chatMessageBean = gson.fromJson(new String(customElem.getData()), ChatMessageBean.class);
                        if (chatMessageBean.getGroupId().equals(groupId + liveId)) {
                            switch (chatMessageBean.getDesc()) {
                                case "7":
                                    ((LiveActivity) getActivity()).setLiveBackground(2);
                                    setVideoBackground(2);
                                    break;
                                case "5":
                                case "8":
                                    break;
                                case "6":
                                    ll_live_shopping.setVisibility(View.GONE);
                                    break;
                                case "3":
                                    // A desc 3 payload puts the goods fields at the top level, as
                                    // getCustomStr writes them, so the same bytes are parsed a
                                    // second time as a goods bean.
                                    CommodityBean.GoodslistBean goodslistBean = gson.fromJson(new String(customElem.getData()), CommodityBean.GoodslistBean.class);
                                    setCurrentShopInfo(goodslistBean);
                                    break;
                                case "10":
                                    // msg carries the server like count, to which pending local
                                    // taps are added. The display only grows: with 100 shown, msg
                                    // "98" and 3 pending taps, 101 is shown and a burst plays.
                                    if (currentLikeNum < (Long.parseLong(chatMessageBean.getMsg()) + currentAdd)) {
                                        currentLikeNum = Long.parseLong(chatMessageBean.getMsg()) + currentAdd;
                                        tv_live_fabulous.setText(NumberUtils.formatNumber(String.valueOf(currentLikeNum)));
                                        fabulous();
                                    }
                                    break;
                                case "1":
                                    // Every entry message bumps the activity's watch count. The
                                    // banner shows someone else's entry only when it is empty, so
                                    // entries arriving within its 2-second window are dropped.
                                    LiveActivity module_live = (LiveActivity) getActivity();
                                    if (module_live != null)
                                        module_live.setWatch();
                                    if (!SharedUtils.getPhone().equals(chatMessageBean.getPhone()) && joinBean.size() == 0) {
                                        joinBean.add(chatMessageBean.getMsg());
                                        liveJoinAdapter.notifyDataSetChanged();
                                        getPolling();
                                    }
                                    break;
                                case "4":
                                    // Raises the anchor's fan count by one and adds the row to the
                                    // chat only when the activity already holds anchor
                                    // information.
                                    LiveActivity mdeule_live = (LiveActivity) getActivity();
                                    if (mdeule_live != null && mdeule_live.anchorInformationBean != null) {
                                        mdeule_live.anchorInformationBean.setFanCount(mdeule_live.anchorInformationBean.getFanCount() + 1);
                                        mdeule_live.tv_live_fans.setText(NumberUtils.formatBigNum(String.valueOf(mdeule_live.anchorInformationBean.getFanCount()), "粉丝"));
                                        dataBean.add(chatMessageBean);
                                    }
                                    break;
                                default:
                                    dataBean.add(chatMessageBean);
                            }
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }
        // The chat refreshes and scrolls once per batch, even when nothing in it was added.
        adapter.notifyDataSetChanged();
        xRecyclerView.smoothScrollToPosition(adapter.getItemCount() + 1);
    }

    /**
     * 点赞
     */
    private void fabulous() {
        // A short 300 ms timer whose callback adds five bubbles at once.
        MyCountDownTimer countDownTimer = new MyCountDownTimer(300, 1000, () -> {
            for (int i = 0; i < 5; i++)
                live_view.addFavor();
        }, 2);
        countDownTimer.start();
    }


    /**
     * 设置当前购物车信息
     */
    private void setCurrentShopInfo(CommodityBean.GoodslistBean goodslistBean) {
        // Stores the featured goods, which the card tap orders and setNextGoodsIsCurrent advances
        // from. A price that fails to format leaves the previous price text in place.
        ll_live_shopping.setVisibility(View.VISIBLE);
        this.goodslistBean = goodslistBean;
        tv_live_shopname.setText(this.goodslistBean.getGoodsName());
        try {
            tv_live_shopprice.setText("￥" + NumberUtils.doubleToString(this.goodslistBean.getGoodsPrice()));

        } catch (NumberFormatException ex) {
        }
    }


    /**
     * Sends one custom element to the room group and, when the send succeeds, runs the sent
     * message through dealData so the sender's own screen updates. It always sets isScrollBottom
     * to true.
     */
    public void sendMsg(String type, String sendMessage, CommodityBean.GoodslistBean goodslistBean) {
        isScrollBottom = true;
        TIMMessage mSelfMessage = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(getCustomStr(sendMessage, type, goodslistBean).getBytes());
        mSelfMessage.addElement(elem);
        conversation.sendMessage(mSelfMessage, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {//发送消息失败
                // Error 10017 is shown as the muted notice, except for the automatic entry message
                // (type "1"), which fails quietly.
                if (code == 10017 && !"1".equals(type)) {
                    ToastUtil.showToast(getActivity(), "依据雅市直播间使用管理制度，您已被管理员禁言。");
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {//发送消息成功
                List<TIMMessage> list = new ArrayList<>();
                list.add(msg);
                dealData(list);
            }
        });
    }

    /**
     * Every payload carries groupId, desc and appVersion. Types 1, 2, 3, 4, 5 and 9 add their own
     * fields and any other type sends only those three. A JSONException is printed and whatever
     * was already put is returned.
     */
    private String getCustomStr(String sendMessage, String type, CommodityBean.GoodslistBean goodslistBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId + liveId);
            jsonObject.put("desc", type);
            jsonObject.put("appVersion", "Android" + YSJApplication.getContext().getVersionName());
            switch (type) {
                case "2":
                    jsonObject.put("nickname", SharedUtils.getUserName());
                    jsonObject.put("headImg", SharedUtils.getHeadImg());
                    jsonObject.put("phone", SharedUtils.getPhone());
                    jsonObject.put("msg", sendMessage);
                    if (customerServiceList == null || customerServiceList.size() == 0) {
                        jsonObject.put("type", "1");
                    } else {
                        // The loop writes "1" for each non-matching staff entry and stops at the
                        // first match with "3". With staff [A, B] and the user B, A writes "1",
                        // then B overwrites it with "3".
                        for (AnchorInformationBean.ListBean listBean : customerServiceList) {
                            if (Integer.parseInt(SharedUtils.getId()) == listBean.getCustomerId()) {
                                jsonObject.put("type", "3");
                                break;
                            } else {
                                jsonObject.put("type", "1");
                            }
                        }
                    }
                    break;
                case "4":
                    jsonObject.put("nickname", SharedUtils.getUserName());
                    break;
                case "3":
                    jsonObject.put("goodsNo", goodslistBean.getGoodsNo());
                    jsonObject.put("goodsName", goodslistBean.getGoodsName());
                    jsonObject.put("goodsThumbnail", goodslistBean.getGoodsThumbnail());
                    jsonObject.put("goodsPrice", goodslistBean.getGoodsPrice());
                    jsonObject.put("useableStock", goodslistBean.getUseableStock());
                    break;
                case "1":
                    jsonObject.put("msg", SharedUtils.getUserName() + "进入了直播间");
                    jsonObject.put("phone", SharedUtils.getPhone());
                    break;
                case "5":
                    jsonObject.put("phone", SharedUtils.getPhone());
                    break;
                case "9":
                    jsonObject.put("phone", SharedUtils.getPhone());
                    jsonObject.put("msg", sendMessage);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 加群
     */
    private void joinRoom() {
        // A new join loads history, broadcasts the entry and refreshes the unread dot. Error 10013
        // skips the entry broadcast, 6014 logs in again and retries, and any other error shows the
        // IM description.
        TIMGroupManager.getInstance().applyJoinGroup(groupId + liveId, "新成员入群", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                switch (i) {
                    case 10013://已经在群中，不用重新加入。
                        getMessage();
                        getUnReadMessage();
                        break;
                    //重新登录
                    case 6014:
                        IMUtils.getInstance(() -> {
                            joinRoom();
                        }).IMLogin("");
                        break;
                    default:
                        ToastUtil.showToast(getActivity(), s);
                }
            }

            @Override
            public void onSuccess() {
                getMessage();
                sendMsg("1", "", null);
                getUnReadMessage();
            }
        });
    }


    /**
     * Reads the conversation's local cache and rebuilds chat history. It keeps only desc 4, 2 and
     * 9 payloads for this group, stamps each with its message time, sorts them by time and shows
     * this user's own entry banner.
     */
    private void getMessage() {
        TIMConversation con = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId + liveId);
        TIMConversationExt timConversationExt = new TIMConversationExt(con);
        // Asks for up to 1073741823 cached messages with no anchor message, starting from the
        // newest.
        timConversationExt.getLocalMessage(1073741823, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                for (TIMMessage timMessage : list) {
                    int eleNum = timMessage.getElementCount();
                    for (int i = 0; i < eleNum; i++) {
                        TIMElem element = timMessage.getElement(i);
                        TIMElemType elemType = element.getType();
                        if (elemType == TIMElemType.Custom) {
                            TIMCustomElem e = (TIMCustomElem) element;
                            Gson gson = new Gson();
                            ChatMessageBean chatMessageBean;
                            try {
                                chatMessageBean = gson.fromJson(new String(e.getData()), ChatMessageBean.class);
                            } catch (Exception ex) {
                                continue;
                            }
                            if (chatMessageBean == null)
                                continue;
                            chatMessageBean.setTimestamp(timMessage.timestamp());
                            if ((groupId + liveId).equals(chatMessageBean.getGroupId()) && chatMessageBean.getDesc() != null) {
                                switch (chatMessageBean.getDesc()) {
                                    case "4":
                                    case "2":
                                    // Rows are appended without clearing dataBean first, so each
                                    // run of getMessage adds its history to what is already there.
                                    case "9": dataBean.add(chatMessageBean);
                                }
                            }
                        }


                    }
                }
                Collections.sort(dataBean, new ComparatorValues());
                int size = dataBean.size();
                joinBean.clear();
                joinBean.add(SharedUtils.getUserName() + "进入了直播间");
                liveJoinAdapter.notifyDataSetChanged();
                getPolling();
                adapter.notifyDataSetChanged();
                xRecyclerView.scrollToPosition(adapter.getItemCount() + 1);
            }
        });


    }

    /**
     * Orders chat rows by ascending timestamp. The long difference is reduced to -1, 0 or 1, so
     * large gaps cannot overflow an int result.
     */
    private class ComparatorValues implements Comparator<ChatMessageBean> {
        @Override
        public int compare(ChatMessageBean o1, ChatMessageBean o2) {
            long diff = o1.getTimestamp() - o2.getTimestamp();
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Once the server accepts, the row becomes the featured card, is broadcast as desc 3 and the
     * list reloads from page 1. The loading text is then hidden by getLiveGoods's callbacks.
     */
    private void setLiveGoodsIsCurrent(int position, String status) {
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().setLiveGoodsIsCurrent("" + groupId, "" + rounds, status, goodslistBeans.get(position).getGoodsNo(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                setCurrentShopInfo(goodslistBeans.get(position));
                sendMsg("3", "", goodslistBeans.get(position));
                PAGE = 1;
                getLiveGoods();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
            }
        });
    }

    /**
     * 下单
     */
    private void shopCart(CommodityBean.GoodslistBean goodslistBean) {
        // goodsName is recorded before the stock check, so it names this item even when the order
        // is refused.
        goodsName = goodslistBean.getGoodsName();
        if (goodslistBean.getUseableStock() == 0) {
            ToastUtil.showToast(getActivity(), "库存不足");
        } else {
            // The dialog is built once and reused; later calls only swap in the new goods. Its
            // callback forwards every field except the goods name to submitOrders.
            if (shopCartDialog == null)
                shopCartDialog = new ShopCartDialog(getActivity(), (goodsName, type, goodsNo, couponId, addressId, number, payMode, remark, invoiceFlag, nameOfUnit, taxpayerNo) -> {
                    submitOrders(type, goodsNo, couponId, addressId, number, payMode, remark, invoiceFlag, nameOfUnit, taxpayerNo);
                });
            if (goodslistBean != null)
                shopCartDialog.setGoodslistBean(goodslistBean);
            shopCartDialog.show();

        }
    }

    /**
     * The dialog's fields arrive as type to openBill, invoiceFlag to billHeader, nameOfUnit to
     * billCompanyName and taxpayerNo to billTaxsn. payType 1 passes getWxpay() and a JSON of
     * price, type and order number to PayUtils.wxPay; payType 2 hands getAlipay() to pay.
     */
    private void submitOrders(int openBill, String goodsNo, String couponId, String addressId, long goodsNum, int payType, String remark, String billHeader, String billCompanyName, String billTaxsn) {
        shopCartDialog.dismiss();
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().submitOrder(openBill, liveId, goodsNo, couponId, addressId, goodsNum, payType, remark, billHeader, billCompanyName, billTaxsn, new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean orderBean) {
                hideLoadingText();
                switch (payType) {
                    case 1:
                        try {
                            JSONObject payInfo = new JSONObject();
                            payInfo.put("payPrice", orderBean.getPayPrice());
                            payInfo.put("payType", "1");
                            payInfo.put("orderNum", orderBean.getOrderNum());
                            PayUtils.getInstance(getActivity()).wxPay(orderBean.getWxpay(), payInfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        pay(orderBean.getAlipay());
                        break;
                }
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                ToastUtil.showToast(getActivity(), errorMsg);
                hideLoadingText();
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
     * string is posted back to mHandler as what 1.
     */
    public void pay(String alipay) {
        Runnable payRunnable = () -> {
            PayTask payTask = new PayTask(getActivity());
            String result = payTask.pay(alipay, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Asks the server for the item after the featured one. On success it broadcasts that item and
     * shows it; code "204" means there is no next item.
     */
    private void setNextGoodsIsCurrent() {
        if (goodslistBean == null) return;
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().setNextGoodsIsCurrent(liveId, "" + rounds, goodslistBean.getGoodsNo(), new NetObserver<CommodityBean.GoodslistBean>(CommodityBean.GoodslistBean.class) {
            @Override
            protected void onSuccess(CommodityBean.GoodslistBean goodslistBean) {
                hideLoadingText();
                sendMsg("3", "", goodslistBean);
                setCurrentShopInfo(goodslistBean);

            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                switch (errorCode) {
                    case "204":
                        ToastUtil.showToast(getActivity(), "没有下一件了，您可在商品列表中设置当前商品");
                        break;
                }
                hideLoadingText();
            }
        });
    }

    /**
     * A success hides the remind button so the reminder cannot be requested twice from this
     * screen.
     */
    private void broadcastReminder(long userId, long liveId, long rounds) {
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().broadcastReminder(userId, liveId, rounds, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(), "开播提醒设置成功");
                tv_live_remindme.setVisibility(View.GONE);
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each click is handled only when clickTime() returns true.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_goodslist_close:
                    ll_base_recyclerview.setVisibility(View.GONE);
                    break;
                case R.id.iv_live_close:
                    // destroy only closes the goods panel when it is open; otherwise it finishes
                    // the host activity.
                    destroy();
                    break;
                case R.id.iv_live_commodity:
                    PAGE = 1;
                    showLoadingText();
                    getLiveGoods();
                    break;
                case R.id.iv_live_message:
                    // Viewers get a one-to-one chat with a room staff member; staff open the
                    // platform customer-service screen instead.
                    if (!isService)
                        creatRoom();
                    else
                        ActivityUtils.startPlatformCustomerServiceActivity(getActivity());
                    break;
                case R.id.tv_live_message:
                    showSendMessage("");
                    break;
                case R.id.tv_live_morelive:
                    getActivity().finish();
                    break;
                case R.id.tv_live_remindme:
                    // A reminder needs notification permission. Without it, the confirm button
                    // sends the user to the system settings and no reminder is requested.
                    if (NotificationsUtils.isNotificationEnabled(getActivity())) {
                        broadcastReminder(liveListBean.getUserId(), liveListBean.getId(), liveListBean.getRounds());
                    } else {
                        NormalDialog.create(getActivity(), new Bundle()).setContent("系统需要获取您通知和状态栏的权限，确定开启吗？").setLeftBtnText("取消").setRightBtnText("确定").setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                NotificationsUtils.gotoSet(getActivity());

                            }

                            @Override
                            public void onLeftClick() {

                            }
                        }).show();
                    }

                    break;
                case R.id.ll_live_window://抢红包
                    // orderBean is non-null only after checkShowWindow saw a fly coupon; its
                    // coupon type is passed as the award id.
                    if (orderBean != null)
                        commonRed(orderBean.getActivityCoupon().getCouponType());

                    break;
                case R.id.iv_live_right://隐藏和显示红包
                    // Only the image is hidden, so the container and the arrow stay tappable.
                    if (isRightWindow) {
                        isRightWindow = false;
                        iv_live_window.setVisibility(View.INVISIBLE);
                        iv_live_right.setImageResource(R.mipmap.icon_live_windowright);
                    } else {
                        isRightWindow = true;
                        iv_live_window.setVisibility(View.VISIBLE);
                        iv_live_right.setImageResource(R.mipmap.icon_live_window_right);

                    }
                    break;
                case R.id.tv_live_watchingduration:
                    addCouponUserByType(5);
                    break;
                case R.id.iv_live_more:

                    break;
                case R.id.iv_live_share:
                    // The dialog is built once. The first share fetches the share info from the
                    // server, and share() caches it in infoBean for later shares.
                    if (shareDialog == null)
                        shareDialog = new LiveShareDialog(getActivity(), type -> {
                            if (infoBean == null)
                                sharedConent(type);
                            else
                                share(type, infoBean);
                        });
                    shareDialog.show();
                    break;
                case R.id.ll_live_shopping:
                    // Orders whatever goods the card currently holds.
                    shopCart(goodslistBean);
                    break;
                case R.id.iv_live_nextshop:
                    setNextGoodsIsCurrent();
                    break;
                // The backdrop view closes the goods panel when it is tapped.
                case R.id.view:
                    ll_base_recyclerview.setVisibility(View.GONE);
                    break;
                case R.id.tv_goodslist_addShop:
                    ActivityUtils.startCommodityBankActivity(getActivity(), 3, String.valueOf(rounds), liveListBean.getId(), liveListBean.getStatus(), "", "" + groupId, null);
                    break;

            }
        }
    }

    /**
     * 领取直播优惠券
     */
    private void addCouponUserByType(int type) {
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().addCouponUserByType(liveId, type, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                ToastUtil.showToast(getActivity(), "领取成功");
                tv_live_watchingduration.setVisibility(View.GONE);
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(), errorMsg);
            }
        });
    }

    /**
     * Claims the floating red packet for this live and round; success hides the window.
     */
    private void commonRed(long activityAwardId) {
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().commonRed(liveId, rounds, activityAwardId, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                ToastUtil.showToast(getActivity(), "领取成功");
                ll_live_window.setVisibility(View.GONE);
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(), errorMsg);
            }
        });
    }

    /**
     * 启动直播间C2C会话
     *
     * @param targetUser 目标用户ID
     */
    private void startC2CChat(String targetUser) {
        // The profile lookup names the chat with the user's nickname when it has one. An empty
        // nickname or a failed lookup uses phoneReplace(targetUser) instead, and an empty result
        // opens nothing.
        timUser.clear();
        timUser.add(targetUser);
        TIMFriendshipManager.getInstance().getUsersProfile(timUser, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                ActivityUtils.startC2CChat(getActivity(), targetUser, CostomerUtil.getInstance().phoneReplace(targetUser));
            }

            @Override
            public void onSuccess(List<TIMUserProfile> result) {
                if (result.size() != 0) {
                    if (!TextUtils.isEmpty(result.get(0).getNickName())) {
                        ActivityUtils.startC2CChat(getActivity(), targetUser, result.get(0).getNickName());
                    } else {
                        ActivityUtils.startC2CChat(getActivity(), targetUser, CostomerUtil.getInstance().phoneReplace(targetUser));
                    }
                }
            }
        });
    }


    /**
     * A viewer stays with the staff member first picked for this live, stored through
     * SharedUtils.setLivePhone. Otherwise one is drawn at random, e.g. nextInt(3) gives index 0 to
     * 2 for three staff. An empty list triggers a reload and a waiting toast.
     */
    private void creatRoom() {
        String phone = SharedUtils.getLivePhone(liveId);
        if (!TextUtils.isEmpty(phone)) {
            startC2CChat(phone);

        } else {
            if (customerServiceList.size() != 0) {
                Random random = new Random();
                String target = customerServiceList.get(random.nextInt(customerServiceList.size())).getPhone();
                startC2CChat(target);
                SharedUtils.setLivePhone(liveId, target);
            } else {
                getCustomerServiceList();
                ToastUtil.showToast(getActivity(), "客服正在赶来的路上");
            }
        }


    }


    /**
     * 分享
     */
    private void sharedConent(int type) {
        // Loads share data for this live (kind 1) and then shares it with the chosen target.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().sharedConent(1, liveId, "", new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
            @Override
            protected void onSuccess(ShareInfoBean shareInfoBean) {
                hideLoadingText();
                share(type, shareInfoBean);
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
            }
        });
    }

    private void share(int type, ShareInfoBean shareInfoBean) {
        // The info is cached first, so later shares from the dialog skip the server call. Codes 0
        // to 4 go to ShareUtils and 5 copies the share URL.
        infoBean = shareInfoBean;
        switch (type) {
            case 0:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareInfoBean, 1);
                break;
            case 1:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareInfoBean, 0);
                break;
            case 2:

                ShareUtils.getInstance(getActivity()).wbShare(shareInfoBean);
                break;
            case 3:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareInfoBean, 1);
                break;
            case 4:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareInfoBean, 2);
                break;
            case 5:
                ClipboardUtil.copy(shareInfoBean.getShareUrl());
                ToastUtil.showToast(getActivity(), "复制成功");
                break;
        }
    }

    private void showSendMessage(String user) {
        // The dialog opens with user prefilled, e.g. "@name  ", and sends its text as a desc 2
        // chat message.
        SendMessageDialog sendMessageDialog = new SendMessageDialog(getActivity(), user, message -> sendMsg("2", message, null));
        sendMessageDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unread dot each time the fragment returns to the foreground.
        getUnReadMessage();

    }

    public void destroy() {
        quitGroup();

    }

    private void setVideoBackground(int status) {
        // Returns early when detached. The status parameter picks the mode, while the comparisons
        // read the field this.status.
        if (getActivity() == null)
            return;
        ll_base_recyclerview.setVisibility(View.GONE);
        switch (status) {
            case 1:
                if (this.status.equals("0")) {
                    tv_live_startTime.setText(startTime);
                    ll_live_notstarted.setVisibility(View.VISIBLE);
                } else if (this.status.equals("2")) {
                    ll_live_over.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // On an end message, a room that never started keeps its not-started panel instead
                // of the ended panel.
                if (!this.status.equals("0")) {
                    ll_live_over.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setAnchorInfo(AnchorInformationBean anchorInfo) {
        //关注
        if (!anchorInfo.isAttention() && !SharedUtils.getId().equals(String.valueOf(groupId)) && anchorInfo.getIsRemind() != 1) {
            tv_live_remindme.setVisibility(View.VISIBLE);
        } else {
            tv_live_remindme.setVisibility(View.GONE);
        }
    }

    private void quitGroup() {
        // The back or close action first dismisses an open goods panel; only a second action
        // finishes the activity.
        if (ll_base_recyclerview != null && ll_base_recyclerview.getVisibility() == View.VISIBLE) {
            ll_base_recyclerview.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_fragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int what) {

    }

    /**
     * Releases the coupon and like timers, the IM listener, the network receiver, the EventBus
     * registration and the pending banner runnable before calling super.
     */
    @Override
    public void onDestroy() {
        if (myCountDownTimer != null)
            myCountDownTimer.cancel();
        if (likeNumTimer != null)
            likeNumTimer.cancel();
        if (messageListener != null)
            TIMManager.getInstance().removeMessageListener(messageListener);
        if (mNetWorkChangReceiver != null)
            getActivity().unregisterReceiver(mNetWorkChangReceiver);
        //删除onNetworkChangeEvent方法的监听
        EventBus.getDefault().unregister(this);
        if (runnable != null)
            liveHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CommodityEvent commodityEvent) {
        // Reloads only when the event's isCommodity is false and the goods panel is open. An empty
        // list also refetches and broadcasts the featured goods as type 2.
        if (!commodityEvent.isCommodity() && ll_base_recyclerview.getVisibility() == View.VISIBLE) {
            if (goodslistBeans.size() == 0) {
                getLiveCurrentGoods(2);
            }
            PAGE = 1;
            getLiveGoods();

        }
    }

    /**
     * Only the group unread count is used, to toggle the red dot; the C2C count is ignored.
     */
    private void getUnReadMessage() {
        MessageUtils.getInstance(new MessageUtils.IMessageCount() {
            @Override
            public void getGroupUnReadMessage(long count) {
                updateMessage(count);
            }

            @Override
            public void getC2CUnReadMessage(long count) {

            }
        });
    }

    private void updateMessage(long groupMessage) {
        // Any non-zero group unread count shows the dot; zero hides it.
        if (groupMessage != 0)
            iv_live_message_spot.setVisibility(View.VISIBLE);
        else
            iv_live_message_spot.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 3, 1 and 2 carry an address, invoice taxpayer data and a coupon back into the
        // open order dialog, but only when their result code matches. Anything else goes to
        // ShareUtils.getTencentInstance().
        if (requestCode == 3 && resultCode == 3 && data != null) {
            if (shopCartDialog != null) {
                AddressBean.AddressBeans address = (AddressBean.AddressBeans) data.getSerializableExtra("addressInfo");
                if (address != null)
                    shopCartDialog.setAddressInfo(address);
            }
        } else if (requestCode == 1 && resultCode == 1 && data != null) {
            if (shopCartDialog != null)
                shopCartDialog.setTaxpayer(data.getStringExtra("NameOfUfnit"), data.getStringExtra("taxpayer"), data.getIntExtra("headerType", 0));
        } else if (requestCode == 2 && resultCode == 2 && data != null) {
            if (shopCartDialog != null)
                shopCartDialog.setAmount(data.getStringExtra("couponId"), data.getDoubleExtra("couponValue", 0d), data.getIntExtra("couponUseType", 0));
        } else
            ShareUtils.getInstance(getActivity()).getTencentInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PayEvent payEvent) {
        // Type 2 only records the goods name; every other type broadcasts a desc 9 purchase notice
        // with the user's name masked.
        if (payEvent.getType() == 2) {
            goodsName = payEvent.getGoodsName();
        } else {
            String userName = SharedUtils.getUserName();
            // The checks are separate ifs, so a name already rewritten is tested again by the
            // later ones. For example, "A" becomes "AA**" and ends as "A****", and "AB" becomes
            // "A**" and ends as "A***".
            if (userName.length() <= 1)
                userName = userName + userName + "**";
            if (userName.length() > 1 && userName.length() <= 2)
                userName = userName.substring(0, 1) + "**";
            // Keeps length/2/2 characters at each end when half the length is 2 or more, and one
            // at each end when it is 1. For example, "ABC" gives "A**C", "ABCD" gives "A***D" and
            // "ABCDEF" gives "A****F".
            if (userName.length() > 2) {
                int length = userName.length() / 2;
                if (length <= 1)
                    userName = userName.substring(0, length) + "**" + userName.substring(userName.length() - length, userName.length());
                else if (length > 1 && length <= 2) {
                    int i = length / 2;
                    userName = userName.substring(0, i) + "***" + userName.substring(userName.length() - i, userName.length());
                } else {
                    int i = length / 2;
                    userName = userName.substring(0, i) + "****" + userName.substring(userName.length() - i, userName.length());
                }
            }
            sendMsg("9", "恭喜" + userName + "购买了" + goodsName, null);
        }
    }

}
