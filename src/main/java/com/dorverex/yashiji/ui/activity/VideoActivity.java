/*
 * Plays one short video passed in the launching intent under the "videoBean" key through a Tencent
 * VOD player, and shows its like count, a product card or a title, and share and customer-service
 * entries. initView finds the views, wires the listeners, starts two network requests for like
 * state and like count, then calls setVideoResource, which creates mVodPlayer; most other methods
 * dereference mVodPlayer, so they rely on initView having run first. Player events arrive in
 * onPlayEvent and drive the loading spinner, progress, end-of-play state and video sizing;
 * isPlaying is shared between those events, the tap-to-toggle handler and onResume. Two parallel
 * sets of controls, with and without the suffix 1, serve landscape and portrait;
 * onConfigurationChanged swaps which set is visible, and like results are written to both.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.dialog.LiveShareDialog;
import com.dorverex.yashiji.entity.ShareInfoBean;
import com.dorverex.yashiji.entity.VideoBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ClipboardUtil;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.ShareUtils;
import com.dorverex.yashiji.util.TimeUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import pl.droidsonroids.gif.GifImageView;

/**
 * 短视频
 */
public class VideoActivity extends BaseActivity implements ITXLivePlayListener {
    private VideoBean videoBean;
    private TextView tv_video_num1;
    private ImageView iv_video_short1;
    private LinearLayout ll_video_share1;
    private LinearLayout ll_video_service1;
    private LinearLayout ll_video1;
    private LinearLayout ll_video;
    private ImageView iv_video_direction;
    private ImageView iv_video_back1;
    /**
     * Acquired in onResume and released in onPause; stays null when the power service is
     * unavailable, which both of those methods check.
     */
    private PowerManager.WakeLock mWakeLock;
    private LinearLayout ll_video_num1;
    private ImageView iv_video_vod;
    private LinearLayout ll_video_goods;
    private TextView tv_video_num;
    private TextView tv_video_goodsName;
    private SeekBar progress;
    private ImageView iv_video_back;
    private TextView tv_video_goodsPrice;
    private TextView tv_video_title;
    private TextView tv_video_startTime;
    private TextView tv_video_endTime;
    private ImageView iv_video_background;
    private TXCloudVideoView video_view;
    TXVodPlayer mVodPlayer;
    private GifImageView loading;
    private ImageView iv_video_short;
    private ImageView iv_video_play;
    private ImageView iv_video_reset;
    /**
     * Set true on PLAY_BEGIN or on a tap that resumes, and false on a tap that pauses or on
     * PLAY_END; onResume restarts playback only when it is true.
     */
    private boolean isPlaying;
    /**
     * Mirrors the server's like state and decides whether a tap on a like control sends a like or
     * a cancel request.
     */
    private boolean isThumb;
    private LinearLayout ll_video_service;
    private LinearLayout ll_video_share;
    private LinearLayout ll_video_num;
    /**
     * Flipped right after silentSwitchOn receives its negation, so it always records the mute
     * state just applied.
     */
    private boolean isMute;
    /**
     * Share data cached by share(), so later shares skip the network request.
     */
    private ShareInfoBean infoBean;
    /**
     * Created lazily on the first share tap and reused afterwards.
     */
    private LiveShareDialog shareDialog;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // The full wake lock keeps the screen on while it is held, which is only between onResume
        // and onPause.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
        // The intent must carry a VideoBean under this key, because every later method reads
        // videoBean without a null check.
        videoBean = (VideoBean) getIntent().getSerializableExtra("videoBean");
        tv_video_num1 = findViewById(R.id.tv_video_num1);
        iv_video_short1 = findViewById(R.id.iv_video_short1);
        ll_video_share1 = findViewById(R.id.ll_video_share1);
        ll_video_service1 = findViewById(R.id.ll_video_service1);
        ll_video1 = findViewById(R.id.ll_video1);
        iv_video_direction = findViewById(R.id.iv_video_direction);
        ll_video = findViewById(R.id.ll_video);
        iv_video_back1 = findViewById(R.id.iv_video_back1);
        ll_video_num1 = findViewById(R.id.ll_video_num1);
        iv_video_vod = findViewById(R.id.iv_video_vod);
        ll_video_goods = findViewById(R.id.ll_video_goods);
        tv_video_num = findViewById(R.id.tv_video_num);
        tv_video_goodsName = findViewById(R.id.tv_video_goodsName);
        progress = findViewById(R.id.progress);
        iv_video_back = findViewById(R.id.iv_video_back);
        tv_video_goodsPrice = findViewById(R.id.tv_video_goodsPrice);
        tv_video_title = findViewById(R.id.tv_video_title);
        tv_video_startTime = findViewById(R.id.tv_video_startTime);
        tv_video_endTime = findViewById(R.id.tv_video_endTime);
        iv_video_background = findViewById(R.id.iv_video_background);
        video_view = findViewById(R.id.video_view);
        loading = findViewById(R.id.loading);
        iv_video_back.setOnClickListener(this);
        iv_video_short = findViewById(R.id.iv_video_short);
        iv_video_play = findViewById(R.id.iv_video_play);
        iv_video_reset = findViewById(R.id.iv_video_reset);
        ll_video_service = findViewById(R.id.ll_video_service);
        ll_video_share = findViewById(R.id.ll_video_share);
        ll_video_num = findViewById(R.id.ll_video_num);
        iv_video_reset.setOnClickListener(this);
        ll_video_service1.setOnClickListener(this);
        ll_video_share1.setOnClickListener(this);
        iv_video_back1.setOnClickListener(this);
        ll_video_goods.setOnClickListener(this);
        ll_video_service.setOnClickListener(this);
        ll_video_share.setOnClickListener(this);
        ll_video_num1.setOnClickListener(this);
        iv_video_play.setOnClickListener(this);
        ll_video_num.setOnClickListener(this);
        iv_video_direction.setOnClickListener(this);
        iv_video_vod.setOnClickListener(this);
        // The bar works as a 0 to 100 percent scale, matching the progress math in onPlayEvent;
        // seeking happens only when the user releases the thumb.
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the percent into player time, for example a duration of 120 at 25
                // percent seeks to 30, in the player's own time units.
                mVodPlayer.seek((int) (mVodPlayer.getDuration() * progress.getProgress() / 100f));
            }
        });
        // A tap on the video toggles pause and resume, and the play overlay is shown only while
        // paused.
        video_view.setOnClickListener(view -> {
            if (isPlaying) {
                isPlaying = false;
                mVodPlayer.pause();
                iv_video_play.setVisibility(View.VISIBLE);
            } else {
                isPlaying = true;
                mVodPlayer.resume();
                iv_video_play.setVisibility(View.GONE);
            }
        });
        // The like-state and like-count requests are asynchronous and can finish in any order,
        // including after playback has started.
        getThumbUpNumber();
        isShortVideoThumbUp();
        setVideoResource();
        // Orientation type 1 reveals the rotate button; for other values it keeps its layout
        // default.
        if (videoBean.getOrientationType() == 1) {
            iv_video_direction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies mute to the player and swaps the speaker icon; the caller keeps the state in isMute.
     */
    private void silentSwitchOn(boolean isSilent) {
        mVodPlayer.setMute(isSilent);
        if (!isSilent) {
            iv_video_vod.setImageResource(R.mipmap.icon_video_voice);
        } else {
            iv_video_vod.setImageResource(R.mipmap.icon_video_unvoice);
        }
    }

    /**
     * Asks whether the current user already liked this video; errors and failures are ignored, so
     * the icons keep their layout defaults.
     */
    private void isShortVideoThumbUp() {
        ControllerUtils.getAnchorControllerInstance().IsShortVideoThumbUp(videoBean.getVideoId(), new NetObserver<VideoBean>(VideoBean.class) {
            @Override
            protected void onSuccess(VideoBean videoBean) {
                // The callback parameter shadows the videoBean field, so inside this callback the
                // name refers to the server response, not the intent's bean.
                isThumb = videoBean.isThumbUp();
                if (videoBean.isThumbUp()) {
                    iv_video_short1.setImageResource(R.mipmap.icon_video_selectedfabulous);
                    iv_video_short.setImageResource(R.mipmap.icon_video_selectedfabulous);
                } else {
                    iv_video_short1.setImageResource(R.mipmap.icon_video_fabulous);
                    iv_video_short.setImageResource(R.mipmap.icon_video_fabulous);
                }
            }

            @Override
            protected void onError(String errorMsg) {

            }

            @Override
            protected void onFail(String code, String msg) {

            }
        });
    }

    /**
     * Writes the server count to both counters; those texts are later parsed as integers when a
     * like or cancel succeeds.
     */
    private void getThumbUpNumber() {
        ControllerUtils.getAnchorControllerInstance().getThumbUpNumber(videoBean.getVideoId(), new NetObserver<VideoBean>(VideoBean.class) {
            @Override
            protected void onSuccess(VideoBean videoBean) {
                tv_video_num.setText(String.valueOf(videoBean.getCount()));
                tv_video_num1.setText(String.valueOf(videoBean.getCount()));
            }

            @Override
            protected void onError(String errorMsg) {

            }

            @Override
            protected void onFail(String code, String msg) {

            }
        });
    }

    /**
     * Binds a new player to video_view with this activity as the event listener, starts streaming
     * videoUrl, then fills either the title or the product card.
     */
    private void setVideoResource() {
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(video_view);
        mVodPlayer.setPlayListener(this);
        mVodPlayer.startPlay(videoBean.getVideoUrl());
        // With no product name, the goods card is hidden and the title shown instead; otherwise
        // the card keeps its layout visibility and gets the name and the price prefixed with the
        // yuan sign.
        if (TextUtils.isEmpty(videoBean.getProductName())) {
            ll_video_goods.setVisibility(View.GONE);
            tv_video_title.setVisibility(View.VISIBLE);
            tv_video_title.setText(videoBean.getVideoTitle());
        } else {
            tv_video_goodsPrice.setText("¥" + NumberUtils.doubleToString(videoBean.getPrice()));
            tv_video_goodsName.setText(videoBean.getProductName());
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onPause() {
        // Playback pauses and the wake lock is dropped, while isPlaying is left unchanged so
        // onResume knows whether to continue.
        super.onPause();
        mVodPlayer.pause();
        if (mWakeLock != null) {
            mWakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A video the user paused, or one that finished, stays paused on return.
        if (isPlaying) {
            mVodPlayer.resume();
        }
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPlayEvent(int e, Bundle bundle) {
        if (e == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // network disconnect is ignored here
            return;
        }
        // Buffering finished, so the spinner and the replay button are hidden.
        if (e == TXLiveConstants.PLAY_EVT_VOD_LOADING_END) {
            loading.setVisibility(View.INVISIBLE);
            iv_video_reset.setVisibility(View.GONE);
        } else if (e == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            // Playback started; the spinner is hidden before screenOrientation runs so that its
            // loading guard lets the resize through.
            isPlaying = true;
            loading.setVisibility(View.INVISIBLE);
            iv_video_reset.setVisibility(View.GONE);
            screenOrientation();
        } else if (e == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Durations arrive in milliseconds. For example, 30000 of a 120000 ms total shows 25
            // on the seek bar. Integer math truncates, and a total of 0 skips the update.
            int playableDuration = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
            int playDuration = bundle.getInt("EVT_PLAY_PROGRESS_MS");
            int totalDuration = bundle.getInt("EVT_PLAY_DURATION_MS");
            if (totalDuration == 0) {
                return;
            }
            tv_video_endTime.setText(TimeUtil.getVideoTime1(Double.valueOf(totalDuration) / 1000));
            progress.setSecondaryProgress(Integer.valueOf(playableDuration * 100 / totalDuration));
            tv_video_startTime.setText(TimeUtil.getVideoTime1(Double.valueOf(playDuration) / 1000));
            progress.setProgress(Integer.valueOf(playDuration * 100 / totalDuration));
        } else if (e == TXLiveConstants.PLAY_EVT_PLAY_END) {
            isPlaying = false;
            iv_video_play.setVisibility(View.GONE);
            iv_video_reset.setVisibility(View.VISIBLE);
            video_view.setVisibility(View.GONE);
            iv_video_background.setVisibility(View.VISIBLE);
            progress.setProgress(100);
            tv_video_startTime.setText(tv_video_endTime.getText().toString());
            mVodPlayer.pause();
        } else if (e == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
            loading.setVisibility(View.VISIBLE);
        } else {
            iv_video_reset.setVisibility(View.GONE);
            iv_video_play.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlay(true) stops playback and clears the last frame; the view is then released.
        mVodPlayer.stopPlay(true);
        video_view.onDestroy();
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Clicks are handled only when the base class's clickTime() returns true.
        if (clickTime()) {
            switch (view.getId()) {
                case R.id.iv_video_back1:
                    // In landscape the first back tap returns to portrait and a second one
                    // finishes, the same as onBackPressed.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        finish();
                    }
                    break;
                case R.id.ll_video_goods:
                    ActivityUtils.startGoodsDetailsActivity(this, videoBean.getProductId());
                    break;
                case R.id.iv_video_back:
                    finish();
                    break;
                case R.id.ll_video_share1:
                case R.id.ll_video_share:
                    // The dialog callback shares the cached infoBean when present, and otherwise
                    // fetches share data first.
                    if (shareDialog == null) {
                        shareDialog = new LiveShareDialog(this, type -> {
                            if (infoBean == null) {
                                sharedConent(type);
                            } else {
                                share(type, infoBean);
                            }
                        });
                    }
                    shareDialog.show();
                    break;
                case R.id.ll_video_service:
                case R.id.ll_video_service1:
                    CostomerUtil.getInstance().startCostomerUtil(this);
                    break;
                case R.id.ll_video_num1:
                case R.id.ll_video_num:
                    // Counters and icons change only when the request succeeds.
                    if (isThumb) {
                        cancelShortVideoThumbUp();
                    } else {
                        shortVideoThumbUp();
                    }
                    break;
                case R.id.iv_video_reset:
                    // Makes the video view visible again, seeks to the start and resumes.
                    video_view.setVisibility(View.VISIBLE);
                    iv_video_reset.setVisibility(View.VISIBLE);
                    mVodPlayer.seek(0);
                    mVodPlayer.resume();
                    break;
                case R.id.iv_video_vod:
                    silentSwitchOn(!isMute);
                    isMute = !isMute;
                    break;
                case R.id.iv_video_play:
                    // Resumes after a pause and hides the overlay.
                    video_view.setVisibility(View.VISIBLE);
                    iv_video_play.setVisibility(View.GONE);
                    mVodPlayer.resume();
                    break;
                case R.id.iv_video_direction:
                    // Only the requested orientation toggles here; the layout swap is done in
                    // onConfigurationChanged.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    break;
            }
        }
    }

    /**
     * Requests share data for content type 5 with the video id and an empty third argument; the
     * loading text is hidden on success, failure and error alike, and success passes the data to
     * share(), which caches it.
     */
    private void sharedConent(int type) {
        showLoadingText();
        ControllerUtils.getOrderControllerInstance().sharedConent(5, String.valueOf(videoBean.getVideoId()), "", new NetObserver<ShareInfoBean>(ShareInfoBean.class) {
            @Override
            protected void onSuccess(ShareInfoBean shareInfoBean) {
                hideLoadingText();
                share(type, shareInfoBean);
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
            }
        });
    }

    /**
     * Dispatches by dialog type: 0 and 1 both share an image with flags 1 and 0, 2 goes to Weibo,
     * 3 and 4 go to QQ with 1 and 2, and 5 copies the share URL and shows a "copied" toast; any
     * other type only caches the bean.
     */
    private void share(int type, ShareInfoBean shareInfoBean) {
        infoBean = shareInfoBean;
        switch (type) {
            case 0:
                ShareUtils.getInstance(this).shareToCircleByImage(shareInfoBean, 1);
                break;
            case 1:
                ShareUtils.getInstance(this).shareToCircleByImage(shareInfoBean, 0);
                break;
            case 2:
                ShareUtils.getInstance(this).wbShare(shareInfoBean);
                break;
            case 3:
                ShareUtils.getInstance(this).shareToQQShare(shareInfoBean, 1);
                break;
            case 4:
                ShareUtils.getInstance(this).shareToQQShare(shareInfoBean, 2);
                break;
            case 5:
                ClipboardUtil.copy(shareInfoBean.getShareUrl());
                ToastUtil.showToast(this, "复制成功");
                break;
        }
    }

    /**
     * On success sets isThumb, switches both icons and raises both counters by parsing their text,
     * so "12" becomes "13"; errors and failures show the server message.
     */
    private void shortVideoThumbUp() {
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().shortVideoThumbUp(videoBean.getVideoId(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                isThumb = true;
                iv_video_short.setImageResource(R.mipmap.icon_video_selectedfabulous);
                iv_video_short1.setImageResource(R.mipmap.icon_video_selectedfabulous);
                tv_video_num.setText(String.valueOf(Integer.valueOf(tv_video_num.getText().toString()) + 1));
                tv_video_num1.setText(String.valueOf(Integer.valueOf(tv_video_num1.getText().toString()) + 1));
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
                ToastUtil.showToast(VideoActivity.this, errorMsg);
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
                ToastUtil.showToast(VideoActivity.this, msg);
            }
        });
    }

    /**
     * Mirror of shortVideoThumbUp: success clears isThumb, restores the icons and lowers both
     * counters, so "13" becomes "12".
     */
    private void cancelShortVideoThumbUp() {
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().cancelShortVideoThumbUp(videoBean.getVideoId(), new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object o) {
                hideLoadingText();
                isThumb = false;
                iv_video_short.setImageResource(R.mipmap.icon_video_fabulous);
                iv_video_short1.setImageResource(R.mipmap.icon_video_fabulous);
                tv_video_num.setText(String.valueOf(Integer.valueOf(tv_video_num.getText().toString()) - 1));
                tv_video_num1.setText(String.valueOf(Integer.valueOf(tv_video_num1.getText().toString()) - 1));
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
                ToastUtil.showToast(VideoActivity.this, errorMsg);
            }

            @Override
            protected void onFail(String code, String msg) {
                hideLoadingText();
                ToastUtil.showToast(VideoActivity.this, msg);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both branches first recompute the video size, then show the portrait bar and back
        // button, or the landscape set with suffix 1.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation();
            iv_video_back1.setVisibility(View.GONE);
            iv_video_back.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.VISIBLE);
            ll_video1.setVisibility(View.GONE);
            iv_video_direction.setImageResource(R.mipmap.icon_video_vertical);
        } else {
            screenOrientation();
            iv_video_direction.setImageResource(R.mipmap.icon_video_horizontal);
            iv_video_back1.setVisibility(View.VISIBLE);
            iv_video_back.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            ll_video1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the video and cover to the full screen width, with the height scaled by the video's
     * aspect ratio: a width of 1080 and a 1280 by 720 video give 1080 * 720 / 1280 = 607. Long
     * math keeps the product from overflowing; any exception, such as a zero video width before
     * the size is known, is swallowed and leaves the layout unchanged.
     */
    private void screenOrientation() {
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }
        try {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_view.getLayoutParams();
            long width = getResources().getDisplayMetrics().widthPixels;
            long high = width * mVodPlayer.getHeight() / mVodPlayer.getWidth();
            layoutParams.width = (int) width;
            layoutParams.height = (int) high;
            iv_video_background.setLayoutParams(layoutParams);
            video_view.setLayoutParams(layoutParams);
            // The cover image is loaded into the background view, which is shown when playback
            // ends.
            GlideUtils.loading(this,videoBean.getVideoImg(), iv_video_background);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }
}
