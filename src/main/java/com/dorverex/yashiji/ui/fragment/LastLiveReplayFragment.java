/*
 * Plays back a recorded live broadcast in a TXVodPlayer bound to a TXCloudVideoView, with overlays
 * for the anchor's profile, following, sharing, customer service and a paged goods list from which
 * an order can be placed and paid. initView reads the replay entry from the hosting activity's
 * "listBean" intent extra, and every later request takes its live ID, anchor ID or rounds from it.
 * Player callbacks arrive in onPlayEvent and drive the seek bar, the remaining-time text, the
 * loading spinner and the end-of-replay panel. Ordering runs from a goods row through
 * ShopCartDialog to submitOrders, then either to Alipay on a worker thread whose result comes back
 * through mHandler, or to WeChat pay. The PAGE counter is shared by refresh, load-more and the
 * goods request.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.GoodsListAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.AnchorInfoDialog;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.dialog.ShopCartDialog;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.OrderBean;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.PayUtils;
import com.dorverex.yashiji.util.ShareUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.util.TimeUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Views register this fragment as their click listener, so onClick dispatches by view id.
 * XRecyclerView.LoadingListener supplies the pull-to-refresh and load-more callbacks, and
 * ITXLivePlayListener receives the player's events.
 */
public class LastLiveReplayFragment extends BaseDataFragment implements XRecyclerView.LoadingListener, ITXLivePlayListener {
    private TXCloudVideoView video_view;
    private SeekBar progress;
    private TextView tv_lastLiveReplay_time, tv_replayList_nickName;
    private ImageView iv_replayList_close, iv_replay_goodslist, iv_goodslist_close, img_layout_loadding_error, iv_live_background;
    private LinearLayout ll_base_recyclerview, ll_loadding_error, ll_replay_share, ll_replay_service, ll_live_anchor,
            ll_laseLive_end;
    private XRecyclerView xRecyclerviews;
    /**
     * One-based page index for the goods request: refresh resets it to 1, load-more adds one, and
     * an empty ("204") later page steps it back.
     */
    private int PAGE = 1;
    /**
     * Set from the intent in initView. setReplayListBean, setVideoResource and every request
     * dereference it, so it must be present before they run.
     */
    private HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean listBean;
    private GoodsListAdapter goodsListAdapter;
    private TextView tv_loadding_error_tip, tv_lastLiveReplay_title, tv_replayList_id, tv_replayList_follow, tv_replayList_fans;
    private ImageView iv_replayList_headpic;
    private LiveShareDialog shareDialog;
    /**
     * Share payload cached by share() after the first successful fetch, so later share picks skip
     * the network request.
     */
    private ShareInfoBean infoBean;
    private ShopCartDialog shopCartDialog;
    private TextView tv_laseLive_more;
    private GifImageView loading;
    /**
     * Progress events update the bar only while this is true: playback begin or loading end sets
     * it, and loading or a network disconnect clears it.
     */
    private boolean isSeek;
    /**
     * Acquired in onResume and released in onPause, so the screen stays on only while the replay
     * is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Same object as anchorInformationBean once a fetch succeeds. attentionAnchor reads its fan
     * count to show the new total.
     */
    private AnchorInformationBean informationBean;
    private AnchorInfoDialog dialog;
    /**
     * Cached anchor info that lets a type-1 call open the dialog without a new request.
     */
    private AnchorInformationBean anchorInformationBean;
    private View view;

    public static LastLiveReplayFragment getInstance() {
        return new LastLiveReplayFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_last_live_replay;
    }

    @Override
    protected void onReloadData(int taskCode) {

    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    public void initView() {
        // If the power service is unavailable, mWakeLock stays null, and onPause and onResume both
        // check for that.
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        onFirstLoadSuccess();
        // The replay entry arrives as a Serializable extra named "listBean" on the hosting
        // activity's intent.
        listBean = (HomeIndexBean.GoodsAndVideoBean.IndexLiveReplayBean) getActivity().getIntent().getSerializableExtra("listBean");

        view = bindView(R.id.view);
        loading = bindView(R.id.loading);
        ll_laseLive_end = bindView(R.id.ll_laseLive_end);
        ll_live_anchor = bindView(R.id.ll_live_anchor);
        tv_laseLive_more = bindView(R.id.tv_laseLive_more);
        tv_replayList_fans = bindView(R.id.tv_replayList_fans);
        iv_live_background = bindView(R.id.iv_live_background);
        // The goods list layout's add-to-cart control is hidden on this screen.
        bindView(R.id.tv_goodslist_addShop).setVisibility(View.GONE);
        tv_loadding_error_tip = bindView(R.id.tv_loadding_error_tip);
        ll_loadding_error = bindView(R.id.ll_loadding_error);
        iv_goodslist_close = bindView(R.id.iv_goodslist_close);
        ll_base_recyclerview = bindView(R.id.ll_base_recyclerview);
        tv_lastLiveReplay_time = bindView(R.id.tv_lastLiveReplay_time);
        img_layout_loadding_error = bindView(R.id.img_layout_loadding_error);
        xRecyclerviews = bindView(R.id.xRecyclerviews);
        initRecyclerView(xRecyclerviews, true, true, null);
        // Pull-to-refresh and load-more are routed to onRefresh and onLoadMore below.
        xRecyclerviews.setLoadingListener(this);
        ll_replay_share = bindView(R.id.ll_replay_share);
        iv_replay_goodslist = bindView(R.id.iv_replay_goodslist);
        ll_replay_service = bindView(R.id.ll_replay_service);
        iv_replayList_headpic = bindView(R.id.iv_replayList_headpic);
        iv_replayList_close = bindView(R.id.iv_replayList_close);
        tv_lastLiveReplay_title = bindView(R.id.tv_lastLiveReplay_title);
        tv_replayList_id = bindView(R.id.tv_replayList_id);
        tv_replayList_follow = bindView(R.id.tv_replayList_follow);
        tv_replayList_nickName = bindView(R.id.tv_replayList_nickName);
        progress = bindView(R.id.progress);
        video_view = bindView(R.id.video_view);
        view.setOnClickListener(this);
        iv_replayList_close.setOnClickListener(this);
        iv_goodslist_close.setOnClickListener(this);
        ll_replay_service.setOnClickListener(this);
        tv_laseLive_more.setOnClickListener(this);
        iv_replay_goodslist.setOnClickListener(this);
        ll_replay_share.setOnClickListener(this);
        ll_live_anchor.setOnClickListener(this);
        tv_replayList_follow.setOnClickListener(this);
        // Type 2 fetches quietly, with no loading text and no dialog, only to fill the header with
        // the name, avatar, fans and follow state.
        getAnchorInfoOnLive(2);
        setReplayListBean();
        // mVodPlayer is created here. onPause, onResume, onDestroy and the seek listener all
        // dereference it, so this must run first.
        setVideoResource();
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar runs 0..100 as a percentage, so the seek target is duration × progress /
                // 100, truncated by the int cast. For example, a duration of 180 with the bar at
                // 25 gives seek(45).
                mVodPlayer.seek((int) (mVodPlayer.getDuration() * progress.getProgress() / 100.0F));
            }
        });
        // Reports one replay view for this live ID. All three callbacks are empty, so the outcome
        // is ignored.
        liveReplayNum();
    }

    /**
     * 直播回播数
     */
    private void liveReplayNum() {
        ControllerUtils.getAnchorControllerInstance().liveReplayNum(listBean.getLiveId(),
                new NetObserver<Object>(Object.class) {
                    @Override
                    protected void onSuccess(Object t) {
                    }

                    @Override
                    protected void onFail(String code, String msg) {
                    }

                    @Override
                    protected void onError(String msg) {

                    }
                });
    }

    private void setVideoResource() {
        // The same background image is shown again when playback ends.
        GlideUtils.loading(getActivity(), listBean.getBackgroundImgUrl(), iv_live_background);
        mVodPlayer = new TXVodPlayer(getActivity());
        // 关键 player 对象与界面 view
        mVodPlayer.setPlayerView(video_view);
        // The listener is attached before startPlay so that the first loading and begin events
        // reach onPlayEvent.
        mVodPlayer.setPlayListener(this);
        mVodPlayer.startPlay(listBean.getVideoUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        mVodPlayer.pause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    TXVodPlayer mVodPlayer;

    @Override
    public void onResume() {
        super.onResume();
        mVodPlayer.resume();
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVodPlayer.stopPlay(true); // true 代表清除最后一帧画面
        // The view's onDestroy is called only after the player has stopped rendering into it.
        video_view.onDestroy();
    }

    /**
     * The follow button is hidden when the user already follows the anchor. It is shown only when
     * the logged-in id from SharedUtils differs from the anchor id, and in any other case it keeps
     * its layout visibility. The fan count is formatted by NumberUtils.formatBigNum with a "粉丝"
     * suffix.
     */
    private void setAnchorInfo(AnchorInformationBean anchorInfoOnLiveBean) {
        this.informationBean = anchorInfoOnLiveBean;
        if (anchorInfoOnLiveBean.isAttention()) {
            tv_replayList_follow.setVisibility(View.GONE);
        } else if (!(Integer.valueOf(SharedUtils.getId()).equals(listBean.getAnchorId()))) {
            tv_replayList_follow.setVisibility(View.VISIBLE);
        }
        tv_replayList_nickName.setText(anchorInfoOnLiveBean.getNickname());
        GlideUtils.loadCircleImage(getActivity(), anchorInfoOnLiveBean.getHeadImgUrl(), R.drawable.icon_headpic,
                iv_replayList_headpic, 1, getActivity().getResources().getColor(R.color.white));
        tv_replayList_fans.setText(NumberUtils.formatBigNum(String.valueOf(anchorInfoOnLiveBean.getFanCount()), "粉丝"));
    }

    private void setReplayListBean() {
        tv_lastLiveReplay_title.setText(listBean.getLiveRoomName());
        tv_replayList_id.setText("ID " + listBean.getAnchorId());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks that clickTime rejects are dropped before any branch runs.
        if (!clickTime()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_replayList_close:
                getActivity().finish();
                break;
            // Both this view and the goods close icon only hide the goods panel; the loaded list
            // and PAGE are kept.
            case R.id.view:
                ll_base_recyclerview.setVisibility(View.GONE);
                break;
            case R.id.iv_goodslist_close:
                ll_base_recyclerview.setVisibility(View.GONE);
                break;
            case R.id.ll_replay_service:
                CostomerUtil.getInstance().startCostomerUtil(getActivity());
                break;
            case R.id.tv_replayList_follow:
                attentionAnchor();
                break;
            // The "more" control on the end-of-replay panel leaves the screen just as the close
            // icon does.
            case R.id.tv_laseLive_more:
                getActivity().finish();
                break;
            // Requests the current PAGE. The goods panel becomes visible only once a response
            // arrives.
            case R.id.iv_replay_goodslist:
                showLoadingText();
                getLiveGoods();
                break;
            // Type 1 opens the anchor dialog from the cache when it is filled; otherwise it
            // fetches with loading text.
            case R.id.ll_live_anchor:
                getAnchorInfoOnLive(1);
                break;
            case R.id.ll_replay_share:
                // The dialog is built once and reused. Its callback checks infoBean at each pick,
                // so the first pick fetches share content and later picks reuse the cached
                // payload.
                if (shareDialog == null) {
                    shareDialog = new LiveShareDialog(getActivity(), new LiveShareDialog.CallBack() {
                        @Override
                        public void clickPosition(int WeChatCircle) {
                            if (infoBean == null) {
                                sharedConent(WeChatCircle);
                            } else {
                                share(WeChatCircle, infoBean);
                            }

                        }
                    });
                }
                shareDialog.show();
                break;
        }
    }


    /**
     * 获取分享内容
     */
    private void sharedConent(int WeChatCircle) {
        // Requests share content with type 6, the live ID and an empty third argument. On success
        // the payload goes straight to share(); every outcome hides the loading text.
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().sharedConent(6, String.valueOf(listBean.getLiveId()), "", new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
            @Override
            protected void onSuccess(ShareInfoBean shareBean) {
                hideLoadingText();
                share(WeChatCircle, shareBean);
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

    private void share(int WeChatCircle, ShareInfoBean shareBean) {
        // The payload is cached before dispatching, so even an unmatched position fills infoBean.
        // Positions 0 and 1 both use shareToCircleByImage with flags 1 and 0, position 2 uses
        // wbShare, 3 and 4 use shareToQQShare with 1 and 2, and 5 copies the share URL.
        infoBean = shareBean;
        switch (WeChatCircle) {
            case 0:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareBean, 1);
                break;
            case 1:
                ShareUtils.getInstance(getActivity()).shareToCircleByImage(shareBean, 0);
                break;
            case 2:
                ShareUtils.getInstance(getActivity()).wbShare(shareBean);
                break;
            case 3:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareBean, 1);
                break;
            case 4:
                ShareUtils.getInstance(getActivity()).shareToQQShare(shareBean, 2);
                break;
            case 5:
                ClipboardUtil.copy(shareBean.getShareUrl());
                ToastUtil.showToast(getActivity(), "复制成功");
                break;
        }
    }

    /**
     * 關注主播
     */
    private void attentionAnchor() {
        showLoadingText();
        // On success the fan count shown is the cached count plus one, computed locally rather
        // than refetched. For example, 999 is passed to formatBigNum as "1000". The follow button
        // is then hidden.
        ControllerUtils.getUserControllerInstance().attentionAnchor(String.valueOf(listBean.getAnchorId()), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object t) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(), "关注成功");
                tv_replayList_fans.setText(NumberUtils.formatBigNum(String.valueOf(informationBean.getFanCount() + 1), "粉丝"));
                tv_replayList_follow.setVisibility(View.GONE);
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
     * 商品列表
     */
    private void getLiveGoods() {
        // The goods request is keyed by anchor ID, broadcast rounds and the current PAGE.
        ControllerUtils.getAnchorControllerInstance().getLiveGoods(String.valueOf(listBean.getAnchorId()),
                String.valueOf(listBean.getRounds()), PAGE, new NetObserver<CommodityBean>(CommodityBean.class) {
                    @Override
                    protected void onSuccess(CommodityBean t) {
                        hideLoadingText();
                        loadFinish(PAGE, xRecyclerviews);
                        ll_base_recyclerview.setVisibility(View.VISIBLE);
                        setAdapter(t.getGoodslist());
                    }

                    @Override
                    protected void onFail(String code, String msg) {
                        hideLoadingText();
                        switch (code) {
                            // Only code "204" shows the empty-list panel, and only for the first
                            // page. Other failure codes just hide the loading text.
                            case "204":
                                loadFinish(PAGE, xRecyclerviews);
                                // On a later page, "204" means there are no more items, so PAGE
                                // rolls back and the list stays as it is. For example, if page 3
                                // is empty PAGE returns to 2, and the next load-more asks for 3
                                // again.
                                if (PAGE > 1) {
                                    PAGE -= 1;
                                    break;
                                }
                                ll_base_recyclerview.setVisibility(View.VISIBLE);
                                xRecyclerviews.setVisibility(View.GONE);
                                ll_loadding_error.setVisibility(View.VISIBLE);
                                tv_loadding_error_tip.setText("商品列表为空");
                                img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
                                break;
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * Accumulated goods. This same list instance is handed to GoodsListAdapter, so
     * notifyDataSetChanged shows any edits made here.
     */
    private List<CommodityBean.GoodslistBean> goodslistBeans = new ArrayList<>();

    /**
     * 设置商品列表
     */
    private void setAdapter(List<CommodityBean.GoodslistBean> list) {
        // Page 1 replaces the list, while later pages append to it.
        if (PAGE == 1) {
            goodslistBeans.clear();
            goodslistBeans.addAll(list);
        } else {
            goodslistBeans.addAll(list);
        }
        // Every entry with status 0 is removed from the whole merged list. For example, a page of
        // 10 with 2 such entries leaves 8 rows.
        Iterator<CommodityBean.GoodslistBean> iterator = goodslistBeans.iterator();
        while (iterator.hasNext()) {
            CommodityBean.GoodslistBean next = iterator.next();
            if (next.getStatus() == 0) {
                iterator.remove();
            }
        }
        // The empty panel is chosen by the count left after filtering, not by the size of the page
        // received.
        if (goodslistBeans.size() == 0) {
            xRecyclerviews.setVisibility(View.GONE);
            ll_loadding_error.setVisibility(View.VISIBLE);
            tv_loadding_error_tip.setText("商品列表为空");
            img_layout_loadding_error.setImageResource(R.drawable.icon_no_data);
        } else {
            xRecyclerviews.setVisibility(View.VISIBLE);
            ll_loadding_error.setVisibility(View.GONE);
            // The adapter is built on the first non-empty result and then only notified.
            if (goodsListAdapter == null) {
                goodsListAdapter = new GoodsListAdapter(getActivity(), goodslistBeans, new GoodsListAdapter.onClick() {
                    @Override
                    public void lowerShelf(int position) {
                        ll_base_recyclerview.setVisibility(View.GONE);
                        shopCart(goodslistBeans.get(position));
                    }

                    @Override
                    public void current(int position, String type) {

                    }
                }, false, R.layout.goodslist_adapter);
                xRecyclerviews.setAdapter(goodsListAdapter);
            } else {
                goodsListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 添加到购物车
     */
    private void shopCart(CommodityBean.GoodslistBean goodslistBean) {
        // Zero usable stock shows a toast and never opens the dialog.
        if (goodslistBean.getUseableStock() == 0) {
            ToastUtil.showToast(getActivity(), "库存不足");
            return;
        }
        if (shopCartDialog == null) {
            // The dialog is built once. Its callback forwards every field except goodsName, in
            // order: type becomes openBill, payMode becomes payType, invoiceFlag becomes
            // billHeader, nameOfUnit becomes billCompanyName and taxpayerNo becomes billTaxsn.
            shopCartDialog = new ShopCartDialog(getActivity(), new ShopCartDialog.CallBackSubmitOrder() {
                @Override
                public void submitOrder(String goodsName, int type, String goodsNo, String couponId, String addressId, long number, int payMode, String remark, String invoiceFlag, String nameOfUnit, String taxpayerNo) {
                    submitOrders(type, goodsNo, couponId, addressId, number, payMode, remark, invoiceFlag, nameOfUnit, taxpayerNo);
                }
            });
        }
        if (goodslistBean != null) {
            shopCartDialog.setGoodslistBean(goodslistBean);
        }
        shopCartDialog.show();
    }

    /**
     * 创建订单
     */
    private void submitOrders(int openBill, String goodsNo, String couponId, String addressId, long goodsNum, final int payType, String remark, String billHeader, String billCompanyName, String billTaxsn) {
        // The cart dialog is closed before the order request starts, so it is gone whether the
        // order succeeds or fails.
        shopCartDialog.dismiss();
        showLoadingText();
        // The order is tied to this replay's live ID.
        ControllerUtils.getOrderControllerInstance().submitOrder(openBill, String.valueOf(listBean.getLiveId()), goodsNo, couponId, addressId, goodsNum,
                payType, remark, billHeader, billCompanyName, billTaxsn, new NetObserver<OrderBean>(OrderBean.class) {
                    @Override
                    protected void onSuccess(OrderBean t) {
                        hideLoadingText();
                        // Pay type 2 hands the returned Alipay order string to pay(). Type 1 sends
                        // the WeChat payload along with a JSON extra of payPrice, payType "3" and
                        // orderNum. Any other type stops after hiding the loading text.
                        switch (payType) {
                            case 2:
                                pay(t.getAlipay());
                                break;
                            case 1:
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("payPrice", t.getPayPrice());
                                    jsonObject.put("payType", "3");
                                    jsonObject.put("orderNum", t.getOrderNum());
                                    PayUtils.getInstance(getActivity()).wxPay(t.getWxpay(), jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }

                    @Override
                    protected void onFail(String code, String msg) {
                        // Server failures show their message as a toast, while transport errors
                        // only hide the loading text.
                        ToastUtil.showToast(getActivity(), msg);
                        hideLoadingText();

                    }

                    @Override
                    protected void onError(String msg) {
                        hideLoadingText();
                    }
                });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It receives the Alipay
     * result that pay() posts from its worker thread, so the toasts are raised there and not on
     * the worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    // 支付宝返回的支付结果，格式为 key={value};key={value}
                    String result = (String) msg.obj;
                    // Each "key={value}" pair is split at "=" and the first and last characters of
                    // the value are dropped. For example, "resultStatus={9000}" yields the key
                    // resultStatus with the value 9000.
                    String[] split = result.split(";");
                    Map<String, String> stringMap = new HashMap<>();
                    for (String string : split) {
                        String substring = string.split("=")[1];
                        substring = substring.substring(1, substring.length() - 1);
                        stringMap.put(string.split("=")[0], substring);
                    }
                    String resultInfo = stringMap.get("resultStatus");
                    // Only "9000" counts as success; any other status, or a missing one, shows the
                    // cancel toast.
                    if (TextUtils.equals(resultInfo, "9000")) {
                        ToastUtil.showToast(getActivity(), "支付成功");
                    } else {
                        ToastUtil.showToast(getActivity(), "支付取消");
                    }
                }
                break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * PayTask.pay blocks until the payment flow returns, so it runs on a new thread. Its result
     * string is posted to mHandler as message 1.
     */
    public void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onRefresh() {
        // Resetting to 1 makes setAdapter replace the list instead of appending to it.
        PAGE = 1;
        getLiveGoods();
    }

    @Override
    public void onLoadMore() {
        // PAGE is raised before the request, and a "204" reply undoes the increment.
        PAGE += 1;
        getLiveGoods();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3 && resultCode == 3 && data != null) {
            if (shopCartDialog != null) {
                AddressBean.AddressBeans addressInfo = (AddressBean.AddressBeans) data.getSerializableExtra("addressInfo");
                if (addressInfo != null) {
                    shopCartDialog.setAddressInfo(addressInfo);
                }
            }
        } else if (requestCode == 1 && resultCode == 1 && data != null) {
            if (shopCartDialog != null) {
                shopCartDialog.setTaxpayer(data.getStringExtra("NameOfUfnit"), data.getStringExtra("taxpayer"), data.getIntExtra("headerType", 0));
            }
        } else if (requestCode == 2 && resultCode == 2 && data != null) {
            if (shopCartDialog != null) {
                shopCartDialog.setAmount(data.getStringExtra("couponId"), data.getDoubleExtra("couponValue", 0), data.getIntExtra("couponUseType", 0));
            }
        } else {
            ShareUtils.getInstance(getActivity()).getTencentInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A type-1 call with a filled cache opens the dialog at once. A type-1 call without a cache
     * shows loading text and fetches, and type 2 fetches silently. A success fills the cache and
     * refreshes the header but does not open the dialog; the dialog opens from the cache on a
     * later type-1 call.
     */
    private void getAnchorInfoOnLive(int type) {
        if (type == 1 && anchorInformationBean != null) {
            if (dialog == null) {
                dialog = new AnchorInfoDialog(getActivity());
            }
            dialog.show();
            dialog.setData(anchorInformationBean);
            return;
        }
        if (type == 1) {
            showLoadingText();
        }
        ControllerUtils.getAnchorControllerInstance().getAnchorInfoOnLive(String.valueOf(listBean.getAnchorId()),
                "", new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
                    @Override
                    protected void onSuccess(AnchorInformationBean t) {
                        onFirstLoadSuccess();
                        anchorInformationBean = t;
                        setAnchorInfo(t);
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
    public void onPlayEvent(int event, Bundle bundle) {
        switch (event) {
            // Playback begin and loading end both hide the spinner and re-enable progress updates.
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN: // 开始播放
                isSeek = true;
                loading.setVisibility(View.INVISIBLE);
                break;
            case TXLiveConstants.PLAY_EVT_VOD_LOADING_END: // 加载结束
                isSeek = true;
                loading.setVisibility(View.INVISIBLE);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END: // 播放结束
                // The player rewinds to zero and then pauses. The video gives way to the
                // background image and the end panel, and the overlay controls, including the
                // close icon, are hidden, which leaves "more" as the way out.
                mVodPlayer.seek(0);
                iv_live_background.setVisibility(View.VISIBLE);
                video_view.setVisibility(View.GONE);
                ll_laseLive_end.setVisibility(View.VISIBLE);
                iv_replayList_close.setVisibility(View.GONE);
                ll_replay_share.setVisibility(View.GONE);
                ll_replay_service.setVisibility(View.GONE);
                iv_replay_goodslist.setVisibility(View.GONE);
                tv_lastLiveReplay_time.setVisibility(View.GONE);
                tv_lastLiveReplay_title.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                mVodPlayer.pause();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS: // 播放进度
                // All three bundle values are in milliseconds.
                int playableMs = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                int progressMs = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                int durationMs = bundle.getInt("EVT_PLAY_DURATION_MS");
                if (isSeek && durationMs > 0) {
                    // The buffered and played positions are scaled to the bar's 0..100 range by
                    // integer division, so 45,000 ms played of 180,000 ms gives 25. A zero
                    // duration in the bundle skips the update.
                    progress.setSecondaryProgress(playableMs * 100 / durationMs);
                    // Remaining time is passed to TimeUtil in seconds. For example, 180,000 −
                    // 45,000 = 135,000 ms becomes 135.0.
                    tv_lastLiveReplay_time.setText(TimeUtil.getVideoTime((durationMs - progressMs) / 1000d));
                    progress.setProgress(progressMs * 100 / durationMs);
                }
                break;
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT: // 网络断开
                // Progress updates freeze until a begin or loading-end event sets isSeek again.
                isSeek = false;
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING: // loading事件
                isSeek = false;
                // The spinner shows and the bar freezes while the player buffers.
                loading.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    /**
     * This is not a Fragment callback; it runs only when the host calls it. A back press first
     * closes a visible goods panel and otherwise finishes the activity. The null check covers a
     * call made before initView.
     */
    public void onBackPressed() {
        if (ll_base_recyclerview != null && ll_base_recyclerview.getVisibility() == View.VISIBLE) {
            ll_base_recyclerview.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }
}
