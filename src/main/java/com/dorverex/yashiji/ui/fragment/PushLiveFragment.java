/*
 * Runs the broadcaster's side of a live room. It pushes camera video to the stream URL from the
 * hosting activity's intent, joins or creates an IM group whose id is the user id joined to the
 * live id, and turns custom JSON messages on that group into chat rows, viewer and like counts,
 * and current-product updates. Product actions go through the anchor controller and, on success,
 * broadcast a type "3" message so viewers switch too. A background thread counts the seconds shown
 * as live duration, and a repeating timer sends locally tapped likes to the server. Ending the
 * live calls dropLive, sends a type "7" message, stops pushing, deletes the group and shows the
 * summary panel.
 */
package com.dorverex.yashiji.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kaisengao.likeview.like.KsgLikeView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.ChatMessageAdapter;
import com.dorverex.yashiji.adapter.GoodsListAdapter;
import com.dorverex.yashiji.adapter.LiveJoinAdapter;
import com.dorverex.yashiji.app.YSJApplication;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.ForbiddenDialog;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.dialog.NormalDialog;
import com.dorverex.yashiji.dialog.SendMessageDialog;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.ChatMessageBean;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.event.CommodityEvent;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.IMUtils;
import com.dorverex.yashiji.util.MyCountDownTimer;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.ShareUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 直播间Fragment
 */
public class PushLiveFragment extends BaseDataFragment implements ITXLivePushListener {
    /**
     * Created in push and reused when pushing is stopped and restarted after a permission grant.
     */
    private TXLivePusher mLivePusher;
    private ListView lv_live_list;
    private TXCloudVideoView video_view;
    private ImageView iv_pushlive_flip;
    private ImageView iv_pushlive_close;
    private TextView tv_live_id, tv_live_nickname, tv_live_fans;
    private ImageView iv_live_nextshop, iv_live_nostarted;
    private TextView tv_pushlive_back;
    private TextView tv_pushlive_watchNum;
    /**
     * Set in initView only when a PowerManager is available; onResume and onPause touch the pusher
     * and the lock only when this is non-null.
     */
    private PowerManager.WakeLock mWakeLock;// 电源锁
    private XRecyclerView xRecyclerView;
    private ImageView iv_live_message;
    private TextView tv_live_message;
    private ImageView img_layout_loadding_error;
    private TextView tv_loadding_error_tip;
    private LinearLayout ll_loadding_error;
    private KsgLikeView live_view;
    private ImageView iv_live_headpic;
    private ImageView iv_live_fabulous;
    private TextView tv_live_fabulous;
    private TextView tv_live_watch;
    private ImageView iv_live_commodity;
    private ImageView iv_live_share;
    private TextView tv_live_shopprice, tv_live_shopname;
    private LinearLayout ll_live_currentshop;
    /**
     * Stream push URL from the intent extra "url", handed to startPusher.
     */
    private String url;
    private TXLivePushConfig mLivePushConfig;
    /**
     * Decode options for the pause image; push sets inSampleSize to 2 on every call.
     */
    BitmapFactory.Options opts;
    /**
     * Live id from the intent extra "liveId". It is appended to SharedUtils.getId() to form the IM
     * group id, and the add-product action parses it as an int, so it must be a plain integer
     * string there.
     */
    private String liveId;
    private LinearLayout ll_base_recyclerview;
    private TextView tv_goodslist_addShop;
    private ImageView iv_goodslist_close;
    private XRecyclerView xRecyclerview;
    private TextView tv_pushlive_orerDuration;
    private TextView tv_pushlive_penNum, tv_pushlive_fabulous;
    private LinearLayout ll_pushlive_over;
    private TextView tv_pushlive_watchingduration;
    /**
     * Main-thread handler that runs the runnable which clears the join banner.
     */
    private Handler liveHandler = new Handler();
    private Runnable runnable;
    /**
     * Likes tapped by the anchor since the last flush. They show in the label at once, then
     * likeNumAdd folds them into currentLikeNum, posts them and resets this to 0.
     */
    private long currentAdd;
    /**
     * Last like total known here, seeded from the server and raised by flushed taps and by type
     * "10" messages; those messages never lower it.
     */
    private long currentLikeNum;
    private TIMConversation conversation;
    private TIMMessageListener messageListener;
    private MyCountDownTimer likeNumTimer;
    private List<ChatMessageBean> dataBean = new ArrayList<>();
    private ChatMessageAdapter adapter;
    /**
     * One-based page of the product list; page 1 replaces the list and higher pages append to it.
     */
    private int PAGE = 1;
    private ShareInfoBean infoBean;
    /**
     * Seconds since the fragment started, incremented once a second by MyThread and formatted by
     * setDuration.
     */
    private long recLen = 0;
    private OrderBean orderBean;
    /**
     * Digit fields overwritten on each setDuration call; they hold the digits of the last value
     * formatted.
     */
    private int hour_decade;
    private int hour_unit;
    private int min_decade;
    private int min_unit;
    private int sec_decade;
    private int sec_unit;
    /**
     * Round number from the intent extra "rounds" (default 0), sent as a string with every product
     * request.
     */
    private int rounds;
    private GoodsListAdapter goodsListAdapter;
    private AnchorInformationBean informationBean;
    /**
     * Drawable resources handed to the like view for its floating icons.
     */
    List<Integer> images = new ArrayList<>();
    private LiveJoinAdapter liveJoinAdapter;
    /**
     * Text of the join banner. dealData adds only when the list is empty, so it holds one entry at
     * a time until getPolling clears it.
     */
    private List<String> joinBean = new ArrayList<>();
    LayoutAnimationController layoutAnimationController;
    /**
     * Receives what == 1 from MyThread, once a second, and refreshes the duration label on the
     * main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tv_pushlive_watchingduration.setText("本次直播时长" + setDuration(recLen));
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Loop flag for MyThread; pushliveOver sets it false, which stops the duration count.
     */
    private boolean isDruation = true;
    /**
     * Member count from the last successful getGroupMembers; reported to dropLive and shown on the
     * summary panel.
     */
    private long watchNum = 0;
    /**
     * 发送消息弹窗
     */
    public SendMessageDialog sendMessageDialog;


    public static PushLiveFragment getInstance() {
        return new PushLiveFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_live;
    }

    /**
     * Views are bound before push, which needs video_view and iv_pushlive_close. The conversation
     * is created before any call that can reach sendMsg, and the like seed and the like flush loop
     * start together at the end.
     */
    @Override
    public void initView() {
        onFirstLoadSuccess();
        images = new ArrayList<Integer>();
        images.add(R.mipmap.icon_circle1);
        images.add(R.mipmap.icon_circle2);
        images.add(R.mipmap.icon_circle3);
        images.add(R.mipmap.icon_circle4);
        images.add(R.mipmap.icon_circle5);
        images.add(R.mipmap.icon_circle6);
        images.add(R.mipmap.icon_circle7);
        images.add(R.mipmap.icon_circle8);
        // A FULL_WAKE_LOCK keeps the screen fully on while held; it is acquired in onResume and
        // released in onPause.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        lv_live_list = bindView(R.id.lv_live_list);
        live_view = bindView(R.id.live_view);
        live_view.addLikeImages(images);
        tv_live_fabulous = bindView(R.id.tv_live_fabulous);
        tv_live_watch = bindView(R.id.tv_live_watch);
        tv_pushlive_watchingduration = bindView(R.id.tv_pushlive_watchingduration);

        video_view = bindView(R.id.video_view);
        iv_pushlive_flip = bindView(R.id.iv_pushlive_flip);
        tv_pushlive_orerDuration = bindView(R.id.tv_pushlive_orerDuration);
        iv_pushlive_close = bindView(R.id.iv_pushlive_close);
        tv_live_id = bindView(R.id.tv_live_id);
        iv_live_nostarted = bindView(R.id.iv_live_nostarted);
        tv_pushlive_watchNum = bindView(R.id.tv_pushlive_watchNum);
        tv_live_nickname = bindView(R.id.tv_live_nickname);
        tv_live_fans = bindView(R.id.tv_live_fans);
        iv_live_headpic = bindView(R.id.iv_live_headpic);
        tv_pushlive_back = bindView(R.id.tv_pushlive_back);
        iv_live_nextshop = bindView(R.id.iv_live_nextshop);
        ll_pushlive_over = bindView(R.id.ll_pushlive_over);
        tv_pushlive_penNum = bindView(R.id.tv_pushlive_penNum);
        tv_pushlive_fabulous = bindView(R.id.tv_pushlive_fabulous);
        tv_loadding_error_tip = bindView(R.id.tv_loadding_error_tip);
        tv_live_message = bindView(R.id.tv_live_message);
        ll_loadding_error = bindView(R.id.ll_loadding_error);
        img_layout_loadding_error = bindView(R.id.img_layout_loadding_error);


        // Stream URL, live id and round number all come from the hosting activity's intent, so
        // that activity must supply them before this view is built.
        url = getActivity().getIntent().getStringExtra("url");
        liveId = getActivity().getIntent().getStringExtra("liveId");
        rounds = getActivity().getIntent().getIntExtra("rounds", 0);
        xRecyclerView = bindView(R.id.xRecyclerview);
        // The header carries the fixed system notice and is passed to the base helper so it sits
        // above the chat rows.
        View headerLive = LayoutInflater.from(getActivity()).inflate(R.layout.chatmessage_header, null);
        initRecyclerView(xRecyclerView, false, false, headerLive);
        TextView tv_live_header = headerLive.findViewById(R.id.tv_live_header);
        tv_live_header.setText(Html.fromHtml("<font color='#82E2EC'>系统通知：</font> <font color='#F5D277'>雅市依法对直播内容进行24小时巡查，禁止传播违法违规、封建迷信、暴力血腥、低俗色情、招嫖诈骗、违禁品等不良信息，坚决维护青少年群体精神文明健康。</font>"));

        iv_live_message = bindView(R.id.iv_live_message);
        ll_live_currentshop = bindView(R.id.ll_live_currentshop);
        iv_live_fabulous = bindView(R.id.iv_live_fabulous);
        iv_live_share = bindView(R.id.iv_live_share);
        tv_live_shopprice = bindView(R.id.tv_live_shopprice);
        tv_live_shopname = bindView(R.id.tv_live_shopname);
        iv_live_commodity = bindView(R.id.iv_live_commodity);
        ll_base_recyclerview = bindView(R.id.ll_base_recyclerview);
        tv_goodslist_addShop = bindView(R.id.tv_goodslist_addShop);
        iv_goodslist_close = bindView(R.id.iv_goodslist_close);
        View view = bindView(R.id.view);
        xRecyclerview = bindView(R.id.xRecyclerviews);
        // The product list uses the same base helper with different flags, and only it gets the
        // refresh and load-more listener set below.
        initRecyclerView(xRecyclerview, true, true, null);
        iv_live_share.setOnClickListener(this);
        iv_live_commodity.setOnClickListener(this);
        iv_pushlive_flip.setOnClickListener(this);
        iv_live_fabulous.setOnClickListener(this);
        tv_live_message.setOnClickListener(this);
        iv_live_message.setOnClickListener(this);
        tv_pushlive_back.setOnClickListener(this);
        tv_goodslist_addShop.setOnClickListener(this);
        iv_goodslist_close.setOnClickListener(this);
        view.setOnClickListener(this);
        iv_live_nextshop.setOnClickListener(this);
        push();
        joinRoom();
        initTIMConversation();
        // The adapter shares dataBean with dealData, which appends rows and then calls
        // notifyDataSetChanged.
        adapter = new ChatMessageAdapter(getActivity(), dataBean, R.layout.chatmessage_adapter);
        xRecyclerView.setAdapter(adapter);
        // A tap on a chat row opens a dialog: the right button mutes the sender for 24 hours
        // through forbidden, the left one opens the send box prefilled with "@nickname". A long
        // press prefills directly.
        adapter.setOnMyItemClickListener(new ChatMessageAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(String id, String nickName) {
                Bundle mBundle = new Bundle();
                ForbiddenDialog.create(getActivity(), mBundle).setOnNormalDialogClickListener(new NormalDialogClickListener() {
                    @Override
                    public void onRightClick() {
                        forbidden(id);
                    }

                    @Override
                    public void onLeftClick() {
                        showSendMessage("@" + nickName + "  ");
                    }
                }).show();
            }

            @Override
            public void mLongClick(String nickname) {
                showSendMessage("@" + nickname + "  ");
            }
        });
        // Scrolls past the last item so the newest chat row stays in view; dealData does the same
        // after each batch.
        xRecyclerView.scrollToPosition(adapter.getItemCount() + 1);
        // Type 1 only shows the current product locally; type 2 would also broadcast it.
        getLiveCurrentGoods(1);
        getAnchorInfoOnLive();
        // Pull-to-refresh starts again from page 1, load-more asks for the next page, and both go
        // through getLiveGoods.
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
        // Registered for CommodityEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // 直播计时
        new Thread(new MyThread()).start();
        // Runs after push, so if camera and audio were missing and the user now grants them, the
        // pusher is stopped and started again.
        checkPermissions();
        // Number 0 with isDruation true reads the server's like total without adding any, seeding
        // currentLikeNum.
        liveLike(true, 0);
        likeNumAdd();

        // The join banner's list animates in reverse order with a 1.5 delay factor; dealData
        // starts it each time a banner is added.
        Animation animation = AnimationUtils.loadAnimation(
                YSJApplication.getContext(), R.anim.dialog_left);
        layoutAnimationController = new LayoutAnimationController(animation);
        layoutAnimationController.setDelay(1.5f);
        layoutAnimationController.setOrder(LayoutAnimationController.ORDER_REVERSE);
        lv_live_list.setLayoutAnimation(layoutAnimationController);

        liveJoinAdapter = new LiveJoinAdapter(getActivity(), joinBean);
        lv_live_list.setAdapter(liveJoinAdapter);
    }

    /**
     * Schedules clearing of the join banner 2 seconds later. The runnable is kept in a field so
     * onDestroy can remove it from liveHandler.
     */
    private void getPolling() {
        runnable = new Runnable() {
            @Override
            public void run() {
                joinBean.clear();
                liveJoinAdapter.notifyDataSetChanged();
            }
        };
        liveHandler.postDelayed(runnable, 2000);
    }

    /**
     * Splits seconds into zero-padded hh:mm:ss. For 3725: hh = 1, 125 left, mm = 2, ss = 5, giving
     * "01:02:05". Hours above 99 print as more digits, so 123 hours show as "123".
     */
    private String setDuration(long recLen) {
        int hh = (int) (recLen / 3600);
        recLen = recLen - hh * 60 * 60;
        int mm = (int) (recLen / 60);
        int ss = (int) (recLen - mm * 60);
        hour_decade = hh / 10;
        hour_unit = hh % 10;
        min_decade = mm / 10;
        min_unit = mm % 10;
        sec_decade = ss / 10;
        sec_unit = ss % 10;

        return "" + hour_decade + hour_unit + ":" + min_decade + min_unit + ":" + sec_decade + sec_unit;
    }

    /**
     * Requests runtime permissions on Android 6.0 and up. hadPermissions is taken before the
     * request, so the pusher restarts only when camera and audio were missing and the request now
     * comes back granted. RxPermissions' request emits a single true only if every listed
     * permission is granted.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            boolean hadPermissions = rxPermissions.isGranted(Manifest.permission.CAMERA)
                    && rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
            rxPermissions
                    .request(
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    .subscribe(granted -> {
                        if (granted && !hadPermissions) {
                            stopRtmpPublish();
                            push();
                        }
                    });
        }
    }

    /**
     * Creates a new send dialog on each call, prefilled with the given text; sent text goes out as
     * a type "2" chat message.
     */
    private void showSendMessage(String nickname) {
        SendMessageDialog dialog = new SendMessageDialog(getActivity(), nickname, text -> sendMsg("2", text, null));
        dialog.show();
    }

    /**
     * Loads the anchor's own profile by the stored user id; success, failure and error all hide
     * the loading indicator.
     */
    private void getAnchorInfoOnLive() {
        ControllerUtils.getAnchorControllerInstance().getAnchorInfoOnLive(SharedUtils.getId(), "", new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean bean) {
                hideLoadingText();
                setAnchorInfo(bean);
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }

    /**
     * 设置主播信息
     *
     * @param bean
     */
    private void setAnchorInfo(AnchorInformationBean bean) {
        // Kept so that type "4" follow messages can bump the fan count without another request.
        informationBean = bean;
        GlideUtils.loadCircleImage(getActivity(), bean.getHeadImgUrl(), R.drawable.icon_headpic, iv_live_headpic, 1, getActivity().getResources().getColor(R.color.white));
        tv_live_nickname.setText(bean.getNickname());
        tv_live_fans.setText(NumberUtils.formatBigNum(String.valueOf(bean.getFanCount()), "粉丝"));
        // The ID label shows the locally stored user id, not a field from the bean.
        tv_live_id.setText("ID " + SharedUtils.getId());
    }

    /**
     * 获取主播当前在直播的商品
     *
     * @param type
     */
    private void getLiveCurrentGoods(int type) {
        // Shows the product the server marks as current for this live and round. Type 2 also
        // broadcasts it as a type "3" message. Failures are ignored, leaving the panel as it was.
        ControllerUtils.getAnchorControllerInstance().getLiveCurrentGoods(liveId, ("" + rounds), new NetObserver<CommodityBean.GoodslistBean>(CommodityBean.GoodslistBean.class) {
            @Override
            protected void onSuccess(CommodityBean.GoodslistBean bean) {
                setCurrentShopInfo(bean);
                if (type == 2) {
                    sendMsg("3", "", bean);
                }
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onFail(String code, String msg) {
            }
        });
    }

    /**
     * Product now shown in the panel and the base for the "next product" request; while it is null
     * that request does nothing.
     */
    private CommodityBean.GoodslistBean goodslistBean;

    /**
     * 展示下一件商品
     */
    private void setNextGoodsIsCurrent() {
        if (null == goodslistBean) {
            return;
        }
        showLoadingText();
        // Sends the current product's number, and the server replies with the product that is
        // current after it.
        ControllerUtils.getAnchorControllerInstance().setNextGoodsIsCurrent(liveId, ("" + rounds), goodslistBean.getGoodsNo(), new NetObserver<CommodityBean.GoodslistBean>(CommodityBean.GoodslistBean.class) {
            @Override
            protected void onSuccess(CommodityBean.GoodslistBean bean) {
                hideLoadingText();
                // Broadcasts before updating the panel. The send's success path runs dealData,
                // which also updates the panel from the echoed message.
                sendMsg("3", "", bean);
                setCurrentShopInfo(bean);
            }

            @Override
            protected void onFail(String code, String msg) {
                switch (code) {
                    // Going by its toast text, code "204" means there is no next product; every
                    // other failure only hides the loading indicator.
                    case "204":
                        ToastUtil.showToast(getActivity(), "没有下一件了，您可在商品列表中设置当前商品");
                        break;
                }
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }

    /**
     * 进入房间
     */
    private void joinRoom() {
        // Refreshes the viewer count before the join completes; the count is refreshed again on
        // later joins and room creation.
        setWatch();
        // The group id is plain string concatenation, so user id "12" with live id "34" gives
        // "1234"; createRoom, the conversation, the message filter, muting and deletion all use
        // the same id.
        TIMGroupManager.getInstance().applyJoinGroup(SharedUtils.getId() + liveId, "新成员入群", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                switch (code) {
                    case 6014: // 未登录
                        // Starts an IM login with the stored user signature; the empty callback
                        // means nothing else happens after login.
                        IMUtils.getInstance(() -> {}).IMLogin(SharedUtils.getUserSign());
                        break;
                    case 10010:  // 未创建
                        // Creates the group, which then refreshes the viewer count on success.
                        createRoom();
                        break;
                }
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Toggled on each unexpected createRoom failure to allow one immediate retry.
     */
    private boolean roomRetried;

    private void createRoom() {
        // Creates an "AVChatRoom" group under the same fixed id that joinRoom asked for.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", "直播间").setGroupId(SharedUtils.getId() + liveId);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                switch (code) {
                    case 10013:
                        // Codes 10013 and 10021 only refresh the viewer count; 10025 does nothing.
                        setWatch();
                        break;
                    case 10021:  // 群id已被使用
                        setWatch();
                        break;
                    case 10025:
                        break;
                    default:
                        // Any other failure (not signed in to IM, no network) is retried once, at
                        // once; a second failure in a row stops.
                        roomRetried = !roomRetried;
                        if (roomRetried) {
                            createRoom();
                        }
                        break;
                }
            }

            @Override
            public void onSuccess(String s) {
                // Clears the flag so a later failure gets its own single retry.
                roomRetried = false;
                setWatch();
            }
        });
    }

    /**
     * 创建一个会话
     */
    private void initTIMConversation() {
        // sendMsg uses this conversation for every send, so it must be set before any message goes
        // out.
        conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, SharedUtils.getId() + liveId);
        //监听消息
        messageListener = timMessages -> {
            dealData(timMessages);
            return false;
        };
        // The listener is global to the IM SDK, so onDestroy removes it, and dealData filters
        // messages by group id.
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * 处理消息内容
     *
     * @param timMessages
     */
    private void dealData(List<TIMMessage> timMessages) {
        // Handles both incoming messages and this fragment's own successful sends, which sendMsg
        // feeds back in. Only custom elements are read, each parsed from its JSON bytes as a
        // ChatMessageBean. The list is refreshed once after the whole batch.
        for (TIMMessage timMessage : timMessages) {
            for (int i = 0; i < timMessage.getElementCount(); i++) {
                TIMElem timElem = timMessage.getElement(i);
                if (timElem.getType() == TIMElemType.Custom) {
                    TIMCustomElem timCustomElem = (TIMCustomElem) timElem; //自定义消息
                    Gson gson = new Gson();
                    ChatMessageBean chatMessageBean = gson.fromJson(new String(timCustomElem.getData()), ChatMessageBean.class);
                    // Drops messages from other groups, since the global listener sees all of
                    // them.
                    if (!chatMessageBean.getGroupId().equals((SharedUtils.getId() + liveId))) {
                        continue;
                    }
                    // desc is the message type set by getCustomStr. Type "2" chat and any unlisted
                    // type fall to the default branch and become chat rows.
                    switch (chatMessageBean.getDesc()) {
                        case "1"://进入直播间
                            // A join refreshes the viewer count every time, but the banner is
                            // shown only when none is showing, so joins arriving within the 2
                            // second window show no banner.
                            setWatch();
                            if (joinBean.size() == 0) {
                                joinBean.add(chatMessageBean.getMsg());

                                liveJoinAdapter.notifyDataSetChanged();
                                layoutAnimationController.start();

                                getPolling();
                            }
                            break;
                        case "3"://切换当前商品
                            // The same payload is parsed again as a product, because type "3"
                            // messages carry the product fields at the top level of the JSON.
                            setCurrentShopInfo(gson.fromJson(new String(timCustomElem.getData()), CommodityBean.GoodslistBean.class));
                            break;
                        case "4"://关注主播消息
                            // A follow raises the fan count and adds a chat row only after the
                            // anchor profile has loaded; earlier follows are not counted.
                            if (informationBean != null) {
                                informationBean.setFanCount(informationBean.getFanCount() + 1);
                                tv_live_fans.setText(NumberUtils.formatBigNum(String.valueOf(informationBean.getFanCount()), "粉丝"));
                                dataBean.add(chatMessageBean);
                            }
                            break;
                        case "5"://修改群成员角色
                            // Changes the named member's group role through modifyMemberInfo.
                            modifyMemberInfo(chatMessageBean.getPhone());
                            break;
                        case "6"://商品下架
                            // A product taken off the shelf hides the current-product panel.
                            ll_live_currentshop.setVisibility(View.GONE);
                            break;
                        case "10"://点赞数
                            // Adds the local unsent taps to the server total and applies it only
                            // if it doesn't lower the count. With currentLikeNum 120 and
                            // currentAdd 25, msg "100" gives 125 and is shown with the like
                            // animation, while msg "90" gives 115 and is ignored.
                            if (currentLikeNum <= (Long.parseLong(chatMessageBean.getMsg()) + currentAdd)) {
                                currentLikeNum = Long.parseLong(chatMessageBean.getMsg()) + currentAdd;
                                tv_live_fabulous.setText(NumberUtils.formatNumber(String.valueOf(currentLikeNum)));
                                fabulous();
                            }
                            break;
                        default:
                            dataBean.add(chatMessageBean);
                            break;
                    }
                } else {
                    continue;
                }
            }
        }
        adapter.notifyDataSetChanged();
        xRecyclerView.scrollToPosition(adapter.getItemCount() + 1);

    }

    /**
     * 点赞
     */
    private void fabulous() {
        // Plays a burst of five floating likes from the callback of a short MyCountDownTimer.
        new MyCountDownTimer(300, 1000, () -> {
            for (int i = 0; i < 5; i++) {
                live_view.addFavor();
            }
        }, 2).start();
    }

    /**
     * 点赞请求
     */
    private void likeNumAdd() {
        // Each 5-second cycle folds pending taps into currentLikeNum, posts them and zeroes
        // currentAdd, then arms a fresh timer. currentLikeNum is raised before the request so
        // liveLike compares the server reply with the new total. The field always holds the newest
        // timer, which is the one onDestroy cancels.
        likeNumTimer = new MyCountDownTimer(5000, 1000, () -> {
            if (currentAdd != 0) {
                currentLikeNum = currentLikeNum + currentAdd;
                liveLike(false, currentAdd);
                currentAdd = 0;
            }
            likeNumAdd();
        }, 2);
        likeNumTimer.start();
    }

    /**
     * 点赞数量及动画
     *
     * @param isDruation
     */
    private void liveLike(boolean isDruation, long number) {
        // Posts number likes to the server. On the first call (isDruation true) the server total
        // replaces currentLikeNum. The label shows the server total only when the local total plus
        // pending taps is not higher, so local 130 against server 128 keeps the local figure.
        ControllerUtils.getAnchorControllerInstance().liveLike(liveId, number, new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean bean) {
                if (isDruation) {
                    currentLikeNum = bean.getCurrentLikeNum();
                }
                if (!((currentLikeNum + currentAdd) > bean.getCurrentLikeNum())) {
                    tv_live_fabulous.setText(NumberUtils.formatNumber(String.valueOf(bean.getCurrentLikeNum())));
                }
                tv_live_fabulous.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onError(String msg) {
            }

            @Override
            protected void onFail(String code, String msg) {
            }
        });
    }

    /**
     * 获取观看人数
     */
    private void setWatch() {
        // The viewer count is the size of the group member list returned by the IM SDK; failures
        // leave the count unchanged.
        TIMGroupManagerExt.getInstance().getGroupMembers(SharedUtils.getId() + liveId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                watchNum = timGroupMemberInfos.size();
                tv_live_watch.setText(NumberUtils.formatBigNum(String.valueOf(timGroupMemberInfos.size()), "观看"));
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 修改群成员角色
     */
    private void modifyMemberInfo(String phone) {
        // Sets role type 300 on the member identified by phone in this live's group; the result is
        // ignored.
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(SharedUtils.getId() + liveId, phone);
        param.setRoleType(300);
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * 推流
     */
    private void push() {
        // Objects are created only when any is missing. When the pusher is restarted after a
        // permission grant, the existing pusher and config are reused.
        if (mLivePusher == null || mLivePushConfig == null || opts == null) {
            mLivePusher = new TXLivePusher(getActivity());
            mLivePushConfig = new TXLivePushConfig();
            opts = new BitmapFactory.Options();
        }
        // inSampleSize 2 decodes the pause image at half width and half height, a quarter of the
        // pixels.
        opts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_live_temporarily, opts);
        // The pause image and settings apply while the pusher is paused from onPause.
        mLivePushConfig.setPauseImg(bitmap);
        mLivePushConfig.setPauseImg(100, 5);
        mLivePushConfig.setPauseFlag(3);

        // Uses the rear camera with touch focus and mirroring off; the flip button switches camera
        // later.
        mLivePushConfig.setFrontCamera(false);
        mLivePushConfig.setTouchFocus(false);
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.setMirror(false);
        mLivePusher.setVideoQuality(4, true, false);
        // Starts pushing to url, then previews into video_view. The close button's listener is
        // attached here, and this fragment receives push events through onPushEvent.
        mLivePusher.startPusher(url);
        mLivePusher.startCameraPreview(video_view);
        iv_pushlive_close.setOnClickListener(this);
        mLivePusher.setPushListener(this);
    }

    /**
     * Resumes pushing and holds the wake lock, mirroring onPause; neither happens if no wake lock
     * was created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWakeLock != null) {
            mLivePusher.resumePusher();
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mLivePusher.pausePusher();
            mWakeLock.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the preview, stops pushing and detaches the listener. It is used before a restart
     * after permissions and when the live ends.
     */
    public void stopRtmpPublish() {
        mLivePusher.stopCameraPreview(true);
        mLivePusher.stopPusher();
        mLivePusher.setPushListener(null);
    }

    /**
     * Reacts to two push events: on -1307 a single-button dialog ends the live through dropLive,
     * and on 1101 a warning toast is shown. Other events are ignored.
     */
    @Override
    public void onPushEvent(int event, Bundle bundle) {
        switch (event) {
            case -1307: // 网络断开
                NormalDialog.create(getActivity(), new Bundle())
                        .setTitle("提示")
                        .setContent("网络连接异常，请退出直播间")
                        .isSingleBtn(true)
                        .setRightBtnText("确认")
                        .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                            @Override
                            public void onRightClick() {
                                dropLive();
                            }

                            @Override
                            public void onLeftClick() {

                            }
                        }).show();
                break;
            case 1101: // 网络状况不佳
                ToastUtil.showToast(getActivity(), "您当前的网络环境不佳，请尽快更换网络保证正常直播");
                break;
        }
    }

    /**
     * 发布直播消息
     *
     * @param desc
     */
    private void sendMsg(String desc, String text, CommodityBean.GoodslistBean goodslistBean) {
        // Wraps the JSON from getCustomStr in a custom element and sends it on the group
        // conversation. Type "7" goes on to setOrderCount whether the send succeeds or fails, so
        // ending the live never stalls on the broadcast. Any other type, once sent, passes through
        // dealData just as a received message would.
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        String chatStr = getCustomStr(desc, goodslistBean, text);
        elem.setData(chatStr.getBytes());
        msg.addElement(elem);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String errorMsg) {
                if ("7".equals(desc)) {
                    setOrderCount();
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                switch (desc) {
                    case "7":
                        setOrderCount();
                        break;
                    default:
                        List<TIMMessage> timMessages = new ArrayList<>();
                        timMessages.add(timMessage);
                        dealData(timMessages);
                        break;
                }
            }
        });
    }

    /**
     * 请求直播结束
     */
    private void setOrderCount() {
        // Hides loading, shows the cover image, stops pushing and deletes the group. The summary
        // panel appears either way, using the OrderBean saved by dropLive.
        hideLoadingText();
        setVideoBackground();
        stopRtmpPublish();
        TIMGroupManager.getInstance().deleteGroup(SharedUtils.getId() + liveId, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                pushliveOver(orderBean);
            }

            @Override
            public void onSuccess() {
                pushliveOver(orderBean);
            }
        });
    }

    /**
     * 拼装自定义消息内容
     *
     * @return
     */
    private String getCustomStr(String desc, CommodityBean.GoodslistBean goodslistBean, String text) {
        // Every message carries groupId, desc and appVersion. Type "1" adds a join text, "2" the
        // sender's profile and text, and "3" the product fields, which needs a non-null
        // goodslistBean; other types such as "6" and "7" carry only the common fields. On a
        // JSONException the fields put so far are still returned.
        JSONObject object = new JSONObject();
        try {
            object.put("groupId", SharedUtils.getId() + liveId);
            object.put("desc", desc);
            object.put("appVersion", "Android" + YSJApplication.getContext().getVersionName());
            switch (desc) {
                case "1":
                    object.put("msg", SharedUtils.getUserName() + "进入了直播间");
                    break;
                case "2":
                    object.put("nickname", SharedUtils.getUserName());
                    object.put("headImg", SharedUtils.getHeadImg());
                    object.put("phone", SharedUtils.getPhone());
                    object.put("type", SharedUtils.getType());
                    object.put("msg", text);
                    break;
                case "3":
                    object.put("goodsNo", goodslistBean.getGoodsNo());
                    object.put("goodsName", goodslistBean.getGoodsName());
                    object.put("goodsThumbnail", goodslistBean.getGoodsThumbnail());
                    object.put("goodsPrice", goodslistBean.getGoodsPrice());
                    object.put("useableStock", goodslistBean.getUseableStock());
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * All clicks go through the base class's clickTime check before any action runs.
     */
    @Override
    public void onClick(View v) {
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_live_share:  //  分享
                    // The first share fetches share info through sharedConent, and share caches it
                    // in infoBean for later shares.
                    new LiveShareDialog(getActivity(), type -> {
                        if (null == infoBean) {
                            sharedConent(type);
                        } else {
                            share(type, infoBean);
                        }
                    }).show();
                    break;
                case R.id.iv_live_fabulous:  //  点赞
                    // A tap adds one pending like, shows the sum with currentLikeNum and plays one
                    // animation; the next likeNumAdd cycle sends it.
                    currentAdd++;
                    tv_live_fabulous.setText(NumberUtils.formatNumber(String.valueOf(currentLikeNum + currentAdd)));
                    live_view.addFavor();
                    break;
                case R.id.iv_live_commodity:  //  商品列表
                    // Opening the list always starts from page 1; getLiveGoods makes the panel
                    // visible once the request completes.
                    PAGE = 1;
                    showLoadingText();
                    getLiveGoods();
                    break;
                case R.id.tv_live_message: //  发送消息
                    // This dialog is created once and reused, unlike showSendMessage, which builds
                    // a new prefilled one each time.
                    if (null == sendMessageDialog) {
                        sendMessageDialog = new SendMessageDialog(getActivity(), "", text -> sendMsg("2", text, null));
                    }
                    sendMessageDialog.show();
                    break;
                case R.id.iv_pushlive_close://关闭直播
                    onBackPressed();
                    break;
                case R.id.iv_pushlive_flip: // 切换视角
                    mLivePusher.switchCamera();
                    break;
                case R.id.iv_goodslist_close://关闭商品列表View
                    ll_base_recyclerview.setVisibility(View.GONE);
                    break;
                case R.id.tv_pushlive_back://退出当前界面
                    getActivity().finish();
                    break;
                case R.id.tv_goodslist_addShop://添加商品
                    // Integer.parseInt needs liveId to be a plain integer string, or it throws
                    // NumberFormatException.
                    ActivityUtils.startCommodityBankActivity(getActivity(), 3, (rounds + ""), Integer.parseInt(liveId), 1, "", "", null);
                    break;
                // The backdrop view behind the list closes it just like the close button.
                case R.id.view://阻隔点击事件
                    ll_base_recyclerview.setVisibility(View.GONE);
                    break;
                case R.id.iv_live_nextshop://下一件商品
                    setNextGoodsIsCurrent();
                    break;

            }
        }
    }

    /**
     * 获取分享信息后分享到第三方平台
     */
    private void sharedConent(int type) {
        // Fetches share info for this live and, on success, shares it; failures only hide the
        // loading indicator.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().sharedConent(1, liveId, "", new NetObserver<ShareInfoBean>(ShareInfoBean.class) {

            @Override
            protected void onSuccess(ShareInfoBean bean) {
                hideLoadingText();
                share(type, bean);
            }



            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }



    /**
     * 主播分享到第三方平台
     *
     * @param type
     * @param bean
     */
    private void share(int type, ShareInfoBean bean) {
        // Cached so later shares skip the fetch; types outside 0 to 5 do nothing.
        infoBean = bean;
        switch (type) {
            case 0://分享到朋友圈
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(bean, 1);
                break;
            case 1://分享到微信好友
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(bean, 0);
                break;
            case 2://分享到新浪微博
                ShareUtils.getInstance(getActivity()).wbShare(bean);
                break;
            case 3://分享到Qq好友
                ShareUtils.getInstance(getActivity()).shareToQQShare(bean, 1);
                break;
            case 4://分享到Qq空间
                ShareUtils.getInstance(getActivity()).shareToQQShare(bean, 2);
                break;
            case 5://复制内容
                ClipboardUtil.copy(bean.getShareUrl());
                ToastUtil.showToast(getActivity(), "复制成功");
                break;
            default:
                break;
        }
    }


    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int id) {
        
    }

    /**
     * 获取直播商品数据
     */
    private void getLiveGoods() {
        // Loads page PAGE of this round's products. Success and failure both show the list panel,
        // failure as the empty state.
        ControllerUtils.getAnchorControllerInstance().getLiveGoods("", String.valueOf(rounds), PAGE, new NetObserver<CommodityBean>(CommodityBean.class) {
            @Override
            protected void onSuccess(CommodityBean bean) {
                hideLoadingText();
                loadFinish(PAGE, xRecyclerview);
                ll_base_recyclerview.setVisibility(View.VISIBLE);
                setAdapter(bean.getGoodslist());
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
                ll_base_recyclerview.setVisibility(View.VISIBLE);
                xRecyclerview.setVisibility(View.GONE);
                ll_loadding_error.setVisibility(View.VISIBLE);
                tv_loadding_error_tip.setText("商品列表为空");
                img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }

    private List<CommodityBean.GoodslistBean> goodslistBeans = new ArrayList<>();

    /**
     * Page 1 replaces the list and later pages append to it. The adapter is created once around
     * goodslistBeans and afterwards only notified. An empty result shows the "empty list" message
     * in place of the list.
     */
    private void setAdapter(List<CommodityBean.GoodslistBean> goodslist) {
        if (PAGE == 1) {
            goodslistBeans.clear();
            goodslistBeans.addAll(goodslist);
        } else {
            goodslistBeans.addAll(goodslist);
        }
        if (goodslistBeans.size() == 0) {
            xRecyclerview.setVisibility(View.GONE);
            ll_loadding_error.setVisibility(View.VISIBLE);
            tv_loadding_error_tip.setText("商品列表为空");
            img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
        } else {
            xRecyclerview.setVisibility(View.VISIBLE);
            ll_loadding_error.setVisibility(View.GONE);
            if (this.goodsListAdapter == null) {
                this.goodsListAdapter = new GoodsListAdapter(getActivity(), goodslistBeans, new GoodsListAdapter.onClick() {
                    @Override
                    public void current(int position, String currentGoodsNo) {
                        setLiveGoodsIsCurrent(position, currentGoodsNo);
                    }

                    @Override
                    public void lowerShelf(int position) {
                        liveGoodsLowerShelf(position);
                    }
                }, true, R.layout.goodslist_adapter);
                xRecyclerview.setAdapter(this.goodsListAdapter);
            } else {
                this.goodsListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True when the item at position is flagged current (isCurrent == 1); an empty list gives
     * false, and position must be within the list.
     */
    private boolean isLowerShelf(int position) {
        if (goodslistBeans.size() == 0) {
            return false;
        }
        return goodslistBeans.get(position).getIsCurrent() == 1;
    }

    /**
     * 直播商品下架
     *
     * @param position
     */
    private void liveGoodsLowerShelf(int position) {
        // Asks for confirmation first. On success, if the removed item was the current product,
        // the panel is hidden and a type "6" message tells viewers. The check reads goodslistBeans
        // before the page-1 reload that follows replaces it.
        Bundle mBundle = new Bundle();
        NormalDialog.create(getActivity(), mBundle)
                .setContent("商品下架后本场直播将不可再添加 确定要下架商品吗？")
                .setLeftBtnText("取消")
                .setRightBtnText("确定")
                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                    @Override
                    public void onRightClick() {
                        showLoadingText();
                        ControllerUtils.getAnchorControllerInstance().liveGoodsLowerShelf("", ((rounds) + ""), goodslistBeans.get(position).getGoodsNo(), new NetObserver<Object>(Object.class) {
                            @Override
                            protected void onSuccess(Object o) {
                                hideLoadingText();
                                if (isLowerShelf(position)) {
                                    ll_live_currentshop.setVisibility(View.GONE);
                                    sendMsg("6", "", null);
                                }
                                PAGE = 1;
                                getLiveGoods();
                            }

                            @Override
                            protected void onFail(String code, String msg) {
                                hideLoadingText();
                            }

                            @Override
                            protected void onError(String msg) {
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
     * 设置直播商品的当前商品
     *
     * @param position
     * @param currentGoodsNo
     */
    private void setLiveGoodsIsCurrent(int position, String currentGoodsNo) {
        // Sends the old current product's number with the chosen one. On success the panel
        // updates, a type "3" broadcast goes out and the list reloads from page 1; the reload's
        // callback hides the loading indicator.
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().setLiveGoodsIsCurrent("", (rounds + ""), currentGoodsNo, goodslistBeans.get(position).getGoodsNo(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                PAGE = 1;
                setCurrentShopInfo(goodslistBeans.get(position));
                sendMsg("3", "", goodslistBeans.get(position));
                getLiveGoods();
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }

    /**
     * 设置当前商品信息
     *
     * @param goodslistBean
     */
    private void setCurrentShopInfo(CommodityBean.GoodslistBean goodslistBean) {
        // Stores the product for the next-product request and shows its name with the price
        // prefixed by "￥".
        this.goodslistBean = goodslistBean;
        ll_live_currentshop.setVisibility(View.VISIBLE);
        tv_live_shopname.setText(goodslistBean.getGoodsName());
        tv_live_shopprice.setText("￥" + (NumberUtils.doubleToString(goodslistBean.getGoodsPrice())));
    }

    /**
     * Once the summary panel is visible, back closes the activity. Before that it asks for
     * confirmation and only then calls dropLive.
     */
    public void onBackPressed() {
        if (ll_pushlive_over.getVisibility() == View.VISIBLE) {
            getActivity().finish();
            return;
        }
        Bundle mBundle = new Bundle();
        NormalDialog.create(getActivity(), mBundle)
                .setContent("确定要结束本次直播吗？")
                .setLeftBtnText("取消")
                .setRightBtnText("确认").setOnNormalDialogClickListener(new NormalDialogClickListener() {
            @Override
            public void onRightClick() {
                dropLive();
            }

            @Override
            public void onLeftClick() {

            }
        }).show();
    }

    /**
     * 结束直播
     */
    private void dropLive() {
        // Reports the viewer count and live id. Success stores the order summary and sends the
        // type "7" message whose callback runs the teardown; failure only hides loading and the
        // live goes on.
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().dropLive(String.valueOf(watchNum), liveId, new NetObserver<OrderBean>(OrderBean.class) {
            @Override
            protected void onSuccess(OrderBean bean) {
                orderBean = bean;
                sendMsg("7", "", null);
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String msg) {
                hideLoadingText();
            }
        });
    }

    /**
     * 主播改变视频背景
     */
    private void setVideoBackground() {
        iv_live_nostarted.setVisibility(View.VISIBLE);
    }


    /**
     * Sleeps one second, increments recLen and posts what == 1 to the handler. Exceptions are
     * swallowed and the loop keeps going until isDruation is false.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (isDruation) {
                try {
                    Thread.sleep(1000); // sleep 1000ms
                    recLen++;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 直播结束界面显示
     */
    private void pushliveOver(OrderBean orderBean) {
        // Fills the summary with order count, today's likes and viewers, then stops the counter.
        // Duration is shown for recLen + 1, so recLen 59 shows "00:01:00".
        ll_pushlive_over.setVisibility(View.VISIBLE);
        tv_pushlive_penNum.setText(String.valueOf(orderBean.getOrderCount()));
        tv_pushlive_fabulous.setText(String.valueOf(orderBean.getTodayLikeNumber()));
        isDruation = false;
        tv_pushlive_orerDuration.setText("本次直播时长：" + (setDuration(recLen + 1)));
        tv_pushlive_watchNum.setText(String.valueOf(watchNum));
    }

    /**
     * 禁言
     *
     * @param identifier
     */
    private void forbidden(String identifier) {
        // Mutes the member identified in this live's group for 86400 seconds; only success gives
        // feedback.
        TIMGroupManagerExt.ModifyMemberInfoParam param = new TIMGroupManagerExt.ModifyMemberInfoParam(SharedUtils.getId() + liveId, identifier);
        param.setSilence(24 * 3600L); // 单位：秒，禁言24小时
        TIMGroupManagerExt.getInstance().modifyMemberInfo(param, new TIMCallBack() {
            @Override
            public void onSuccess() {
                ToastUtil.showToast(getActivity(),"禁言成功");
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Removes the pending banner-clear runnable, the global IM listener, the like timer and the
     * EventBus registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (runnable != null) {
            liveHandler.removeCallbacks(runnable);
        }
        if (messageListener != null) {
            TIMManager.getInstance().removeMessageListener(messageListener);
        }
        if (likeNumTimer != null) {
            likeNumTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only when the event's isCommodity is false and the product list is open. With an empty
     * list it first reloads and broadcasts the current product (type 2), then reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CommodityEvent commodityEvent) {
        if (!commodityEvent.isCommodity()) {
            if (ll_base_recyclerview.getVisibility() == View.VISIBLE) {
                if (goodslistBeans.size() == 0) {
                    getLiveCurrentGoods(2);
                }
                PAGE = 1;
                getLiveGoods();
            }
        }


    }

    /**
     * Back-key chain: it closes the reusable send dialog if showing, else the product list, else
     * runs the end-live prompt.
     */
    public void invisibility() {
        if (sendMessageDialog != null && sendMessageDialog.isShowing()) {
            sendMessageDialog.dismiss();
        } else if (ll_base_recyclerview.getVisibility() == View.VISIBLE) {
            ll_base_recyclerview.setVisibility(View.GONE);
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Tencent share instance from ShareUtils so that share
        // callbacks are delivered.
        ShareUtils.getInstance(getActivity()).getTencentInstance().onActivityResult(requestCode, resultCode, data);

    }

}
