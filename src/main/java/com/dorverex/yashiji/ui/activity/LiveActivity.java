/*
 * Plays a live room. initView takes a wake lock, reads the serialized "bean" extra to get the live
 * id and wires the clicks, and liveInfo then requests the room data. setLiveInfo stores that data
 * in infoBean and builds the ViewPager pages from its status. When the status is "1" it also
 * starts FLV playback through pull, and in every case it then loads the anchor details and the
 * viewer count. infoBean and liveFragment are shared state that the click handlers, the back key
 * and activity results depend on.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.LiveViewPageAdapter;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.AnchorInfoDialog;
import com.dorverex.yashiji.dialog.LiveMoreDialog;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.HomeIndexBean;
import com.dorverex.yashiji.entity.LiveInfoData;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.ui.fragment.AnchorInfoFragment;
import com.dorverex.yashiji.ui.fragment.EmptyFragment;
import com.dorverex.yashiji.ui.fragment.LiveFragment;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class LiveActivity extends BaseActivity implements ITXLivePlayListener {
    /**
     * Created in initView only when the power service is available; acquired in onResume and
     * released in onPause.
     */
    private PowerManager.WakeLock mWakeLock;
    private ImageView iv_live_close, iv_live_headpic, iv_live_nostarted, iv_live_more;
    private TextView tv_live_nickname, tv_live_watch, tv_live_id, tv_live_follow;
    private LiveMoreDialog liveMoreDialog;
    private LinearLayout ll_live_anchor;
    private AnchorInfoDialog dialog;
    public TextView tv_live_fans;
    private TXLivePlayer mLivePlayer;
    private TXCloudVideoView video_view;
    /**
     * Comes from the serialized "bean" extra; its id becomes liveId. Without the extra, liveId
     * stays null and is still passed to the live-info request.
     */
    private HomeIndexBean.IndexLiveBean liveListBean;
    private String liveId, url;
    private ViewPager vp_startLive;
    private LiveViewPageAdapter adapter;
    /**
     * Pages for vp_startLive: a single LiveFragment when the room is not live, otherwise anchor
     * info, LiveFragment and an empty page in that order. setLiveInfo only appends to this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Points at the LiveFragment held in fragments, at index 0 or 1. It stays null until the room
     * data arrives, and that null decides whether close and back finish the activity directly.
     */
    private LiveFragment liveFragment;
    private LiveInfoData.LiveInfoBean infoBean;
    /**
     * Cached anchor details; once set, a tap on the anchor area opens the dialog without sending
     * another request.
     */
    public AnchorInformationBean anchorInformationBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_live;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (null != pm) {
            // FULL_WAKE_LOCK keeps the screen on at full brightness while the lock is held.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        video_view = findViewById(R.id.video_view);
        liveListBean = (HomeIndexBean.IndexLiveBean) getIntent().getSerializableExtra("bean");
        if (liveListBean != null) {
            liveId = String.valueOf(liveListBean.getId());
        }
        vp_startLive = findViewById(R.id.vp_startLive);
        iv_live_more = findViewById(R.id.iv_live_more);
        iv_live_nostarted = findViewById(R.id.iv_live_nostarted);//背景图
        iv_live_headpic = findViewById(R.id.iv_live_headpic);//头像
        ll_live_anchor = findViewById(R.id.ll_live_anchor);
        tv_live_nickname = findViewById(R.id.tv_live_nickname);
        tv_live_fans = findViewById(R.id.tv_live_fans);
        iv_live_close = findViewById(R.id.iv_live_close);
        tv_live_watch = findViewById(R.id.tv_live_watch);
        tv_live_follow = findViewById(R.id.tv_live_follow);
        tv_live_id = findViewById(R.id.tv_live_id);
        iv_live_close.setOnClickListener(this);
        ll_live_anchor.setOnClickListener(this);
        tv_live_follow.setOnClickListener(this);
        iv_live_more.setOnClickListener(this);
        // Called last, so every view that the asynchronous success path fills has already been
        // looked up.
        liveInfo();
    }

    /**
     * 根据直播状态设置背景
     *
     * @param status 2 时隐藏控件，否则加载模糊背景图
     */
    public void setLiveBackground(int status) {
        if (status == 2) {
            iv_live_close.setVisibility(View.GONE);
            iv_live_more.setVisibility(View.GONE);
            video_view.setVisibility(View.GONE);
        } else {
            try {
                // Blurs with radius 10 after downsampling by 2, and shows the placeholder while
                // the image loads. Any exception, including one from infoBean still being null, is
                // swallowed and the view keeps its current image.
                Glide.with(this).load(infoBean.getBackgroundImgUrl()).apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 2))
                        .placeholder(R.mipmap.icon_live_broadcast)).into(iv_live_nostarted);
            } catch (Exception e) {

            }
        }
    }

    //直播信息
    private void liveInfo() {
        ControllerUtils.getOrderControllerInstance().H5LiveInfo(liveId, new NetObserver<LiveInfoData>(LiveInfoData.class) {
            @Override
            protected void onSuccess(LiveInfoData s) {
                // setLiveInfo runs first so that infoBean is set before the background URL is
                // read; the fixed 1 always takes the blurred-image branch.
                setLiveInfo(s.getLiveInfo());
                setLiveBackground(1);
            }

            // On error or failure nothing is set, so infoBean, liveFragment and the pages all stay
            // empty.
            @Override
            protected void onError(String s) {

            }

            @Override
            protected void onFail(String code, String message) {

            }
        });
    }

    //设置直播间数据
    private void setLiveInfo(LiveInfoData.LiveInfoBean liveInfoBean) {
        url = liveInfoBean.getPullUrl();
        infoBean = liveInfoBean;
        // Status is compared as a string. For example, status "0" gives one page, liveFragment at
        // index 0 and no playback; status "1" gives three pages, liveFragment at index 1 and a
        // call to pull.
        if (!liveInfoBean.getStatus().equals("1")) {//未在直播
            fragments.add(LiveFragment.getInstance(liveInfoBean.getStatus(), liveInfoBean.getBeginTime(), Long.valueOf(liveInfoBean.getUserId()), Long.valueOf(liveInfoBean.getRounds())));
            liveFragment = (LiveFragment) fragments.get(0);
        } else {//进行中
            fragments.add(AnchorInfoFragment.getInstance(liveInfoBean));
            fragments.add(LiveFragment.getInstance(liveInfoBean.getStatus(), liveInfoBean.getBeginTime(), Long.valueOf(liveInfoBean.getUserId()), Long.valueOf(liveInfoBean.getRounds())));
            fragments.add(EmptyFragment.getInstance());
            liveFragment = (LiveFragment) fragments.get(1);
            pull();
        }
        adapter = new LiveViewPageAdapter(getSupportFragmentManager(), fragments);
        vp_startLive.setAdapter(adapter);
        // Opens the single page when the room is not live; otherwise opens the middle
        // LiveFragment, with anchor info to its left and the empty page to its right.
        if (fragments.size() == 1) {
            vp_startLive.setCurrentItem(0);
        } else {
            vp_startLive.setCurrentItem(1);
        }
        // Type 2 only fills the header with the anchor details; it shows no loading text and no
        // dialog.
        getAnchorInfoOnLive(2);
        setWatch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        liveFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click that clickTime rejects is dropped before the switch.
        if (!clickTime()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_live_close:
                // When a LiveFragment exists, closing is left to its destroy; the activity
                // finishes itself only when no room data has arrived.
                if (liveFragment != null) {
                    liveFragment.destroy();
                } else {
                    finish();
                }
                break;
            case R.id.iv_live_more:
                // The dialog is built once and reused; its callback starts CostomerUtil with this
                // activity.
                if (liveMoreDialog == null) {
                    liveMoreDialog = new LiveMoreDialog(this, new LiveMoreDialog.onClick() {
                        @Override
                        public void onClick() {
                            CostomerUtil.getInstance().startCostomerUtil(LiveActivity.this);
                        }
                    });
                }
                liveMoreDialog.showPopupWindow(iv_live_more);
                break;
            case R.id.ll_live_anchor:
                // Shows the cached details at once, or fetches them with loading text shown and
                // then opens the dialog.
                getAnchorInfoOnLive(1);
                break;
            case R.id.tv_live_follow:
                attentionAnchor();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLivePlayer != null) {
            // The player exists only if pull has run, so this stop is skipped for rooms that were
            // not live.
            mLivePlayer.stopPlay(true);
        }
        video_view.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (liveFragment != null) {
            liveFragment.destroy();
        } else {
            super.onBackPressed();
        }
    }

    public void pull() {
        String url2 = url;
        // Example: "a.m3u8,b.flv,c.rtmp" splits into three entries and the loop keeps the last one
        // containing "flv", so url2 becomes "b.flv". If no entry contains "flv", url2 stays empty
        // and playback is skipped. A url without a comma is used as it is.
        if (url.contains(",")) {
            String[] item_url = url.split(",");
            url2 = "";
            for (String str : item_url) {
                if (str.contains("flv")) {
                    url2 = str;
                }
            }
        }
        if (TextUtils.isEmpty(url2)) return;
        // The player is created once and reused; its view and listener are set again on every
        // call.
        if (mLivePlayer == null) {
            mLivePlayer = new TXLivePlayer(this);
        }
        mLivePlayer.setPlayerView(video_view);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.startPlay(url2, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause pauses the player and releases the wake lock, and onResume reverses both, so the
        // screen is held on only while the activity is in the foreground.
        if (mLivePlayer != null) {
            mLivePlayer.pause();
        }
        if (null != mWakeLock) {
            mWakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLivePlayer != null) {
            mLivePlayer.resume();
        }
        if (null != mWakeLock) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Each of the two numeric event codes shows a toast, the play-begin event hides the
        // loading text, and all other events are ignored.
        switch (event) {
            case 1101:
                ToastUtil.showCenterToast(this, "您的网络环境不稳定，请更换网络环境，否则将影响您的观看体验");
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                hideLoadingText();
                break;
            case 2105:
                ToastUtil.showCenterToast(this, "正在重连，请稍后...");
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    //获取主播在直播间的信息
    private void getAnchorInfoOnLive(int type) {
        // With type 1 and cached details, the dialog opens without a request. Any other call needs
        // infoBean, and only type 1 shows loading text before the request.
        if (type == 1 && anchorInformationBean != null) {
            showAnchorInfoDialog();
            return;
        }
        if (infoBean == null) {
            return;
        }
        if (type == 1) {
            showLoadingText();
        }
        ControllerUtils.getAnchorControllerInstance().getAnchorInfoOnLive(infoBean.getUserId(), liveId, new NetObserver<AnchorInformationBean>(AnchorInformationBean.class) {
            @Override
            protected void onSuccess(AnchorInformationBean anchorInformationBean) {
                // Cached for later taps and passed to the LiveFragment page when that page exists.
                LiveActivity.this.anchorInformationBean = anchorInformationBean;
                if (liveFragment != null) {
                    liveFragment.setAnchorInfo(anchorInformationBean);
                }
                // For type 1, success hides the loading text and opens the dialog.
                setAnchorInfo(anchorInformationBean);
                if (type == 1) {
                    hideLoadingText();
                    showAnchorInfoDialog();
                }
            }

            @Override
            protected void onFail(String code, String message) {
                // Hides the loading text for either type, including type 2, where none was shown.
                hideLoadingText();
            }

            @Override
            protected void onError(String message) {
                hideLoadingText();
            }
        });
    }

    private void showAnchorInfoDialog() {
        if (dialog == null) {
            dialog = new AnchorInfoDialog(this);
        }
        // The dialog is shown first and then given the cached details, so setData runs on a dialog
        // that is already showing.
        dialog.show();
        dialog.setData(anchorInformationBean);
    }

    //设置主播信息
    private void setAnchorInfo(AnchorInformationBean data) {
        // The fan count is turned into a string and formatted by NumberUtils together with its
        // label.
        tv_live_fans.setText(NumberUtils.formatBigNum(String.valueOf(data.getFanCount()), "粉丝"));
        tv_live_id.setText("ID " + infoBean.getUserId());
        GlideUtils.loadCircleImage(this, data.getHeadImgUrl(), R.drawable.icon_headpic, iv_live_headpic, 1, getResources().getColor(R.color.white));
        tv_live_nickname.setText(data.getNickname());
        // The follow button is hidden when the viewer already follows the anchor, or when the
        // stored user id equals the anchor's user id.
        if (data.isAttention() || SharedUtils.getId().equals(String.valueOf(infoBean.getUserId()))) {
            tv_live_follow.setVisibility(View.GONE);
        } else {
            tv_live_follow.setVisibility(View.VISIBLE);
        }
    }

    //获取群成员
    public void setWatch() {
        // The group id is infoBean's id followed by liveId as text; for example, id 12 and liveId
        // "34" give "1234".
        TIMGroupManagerExt.getInstance().getGroupMembers(infoBean.getId() + liveId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                // The count stays as it is until the next member change calls this again.
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // The viewer count is the size of the member list, formatted with its label.
                LiveActivity.this.tv_live_watch.setText(NumberUtils.formatBigNum(String.valueOf(timGroupMemberInfos.size()), "观看"));
            }
        });
    }

    //关注主播
    public void attentionAnchor() {
        showLoadingText();
        // Sends infoBean's id. On success the follow button is hidden and the LiveFragment sends
        // message type "4" with empty text; on error or failure only the loading text is hidden.
        ControllerUtils.getUserControllerInstance().attentionAnchor(infoBean.getId(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                ToastUtil.showToast(LiveActivity.this, "关注成功");
                tv_live_follow.setVisibility(View.GONE);
                liveFragment.sendMsg("4", "", null);
            }

            @Override
            protected void onError(String s) {
                hideLoadingText();
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();
            }
        });
    }

}
