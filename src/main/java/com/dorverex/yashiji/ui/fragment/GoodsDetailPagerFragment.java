/*
 * Shows one page of a goods-detail pager: a picture loaded through GlideUtils and, for items of
 * type "2", a Tencent VOD player with a loading GIF and a read-only progress bar. The page at
 * position 0 creates its player in initView. Other positions create it on their first setFirst
 * call. The flags isPlaying and isFirst are shared by the visibility callback, onPause and
 * onResumes, so that returning to a page resumes playback only if it was playing when the page was
 * left. Player events from onPlayEvent then switch the play button, the loading indicator and the
 * progress bar.
 */
package com.dorverex.yashiji.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.entity.DetailBean;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import pl.droidsonroids.gif.GifImageView;

/**
 * 商品详情里面的fragment
 */
public class GoodsDetailPagerFragment extends BaseDataFragment implements ITXLivePlayListener {
    private ImageView iv_goodsDetail_play;
    private ImageView iv_goodsDetailPager_img;
    private TXCloudVideoView video_view;
    private GifImageView loading;
    private SeekBar progress;
    /**
     * Decides when the player is created: position 0 in initView, any other position in setFirst.
     */
    private int position;//当前是第几个

    private DetailBean listBean;

    /**
     * Set true on PLAY_EVT_PLAY_BEGIN or a tap that resumes, false at the end or on a pausing tap,
     * and overwritten with the player's own state when the page is hidden.
     */
    private boolean isPlaying;//是否正在播放
    /**
     * Becomes true once setVideoResource has run, so setFirst creates at most one player and
     * onResumes does nothing before a player has started.
     */
    private boolean isFirst;//是否是第一次滑动到这里

    /**
     * Writes the bean and position straight into fields, which initView reads, so instances must
     * come from here.
     */
    public static GoodsDetailPagerFragment getInstance(DetailBean listBean, int position) {
        GoodsDetailPagerFragment fragment = new GoodsDetailPagerFragment();
        fragment.listBean = listBean;
        fragment.position = position;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.goodsdetailpager_fragment;
    }

    @Override
    protected void onReloadData(int tag) {

    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    public void initView() {
        onFirstLoadSuccess();
        progress = bindView(R.id.progress);
        iv_goodsDetail_play = bindView(R.id.iv_goodsDetail_play);
        video_view = bindView(R.id.video_view);
        loading = bindView(R.id.loading);
        iv_goodsDetailPager_img = bindView(R.id.iv_goodsDetailPager_img);
        iv_goodsDetail_play.setOnClickListener(this);
        // Any exception from loading the picture is swallowed, so the video setup below still
        // runs.
        try {
            GlideUtils.loading(getActivity(), listBean.getPicUrl(), iv_goodsDetailPager_img);
        } catch (Exception e) {
        }
        // Only type "2" shows the loading GIF and progress bar. Other types keep just the picture.
        switch (listBean.getType()) {
            case "2":
                loading.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                if (position == 0) {
                    isFirst = true;
                    setVideoResource();
                    // Tapping the video toggles between pause and resume based on isPlaying, and
                    // hides the play button while playing.
                    video_view.setOnClickListener(v -> {
                        if (!isPlaying) {
                            isPlaying = true;
                            mVodPlayer.resume();
                            iv_goodsDetail_play.setVisibility(View.GONE);
                        } else {
                            isPlaying = false;
                            mVodPlayer.pause();
                            iv_goodsDetail_play.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
        }
        // The bar only displays progress. Disabling it keeps the user from dragging it.
        progress.setClickable(false);
        progress.setEnabled(false);
        progress.setSelected(false);
        progress.setFocusable(false);
    }


    /**
     * Stays null until setVideoResource runs, which is why onPause and onDestroy check it.
     */
    TXVodPlayer mVodPlayer;

    @Override
    public void onPause() {
        super.onPause();
        if (mVodPlayer != null) {
            mVodPlayer.pause();
            // type is null until setFirst is called, and "2".equals(null) is false, so the button
            // is hidden in that case.
            if ("2".equals(type)) {
                iv_goodsDetail_play.setVisibility(View.VISIBLE);
            } else {
                iv_goodsDetail_play.setVisibility(View.GONE);
            }
        }
    }

    public void onResumes() {
        // Resumes only a page that has started a player and was playing when it was left.
        if (mVodPlayer != null && isPlaying && isFirst) {
            mVodPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVodPlayer != null)
            mVodPlayer.stopPlay(true);
        video_view.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_goodsDetail_play) {
            iv_goodsDetail_play.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            // Uses resume rather than startPlay because setVideoResource has already started the
            // URL.
            mVodPlayer.resume();
        }
    }

    /**
     * 设置视频资源
     */
    private void setVideoResource() {
        // Binds the player to video_view and registers this fragment as listener before startPlay,
        // so that onPlayEvent receives the first events.
        mVodPlayer = new TXVodPlayer(getActivity());
        mVodPlayer.setPlayerView(video_view);
        mVodPlayer.setPlayListener(this);
        mVodPlayer.startPlay(listBean.getVideoUrl());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown, playback may resume. When hidden, the playing state is saved before onPause
        // pauses the player.
        if (isVisibleToUser) {
            onResumes();
        } else {
            if (mVodPlayer != null) {
                isPlaying = mVodPlayer.isPlaying();//记录离开前是否正在播放,回来时据此恢复
            }
            onPause();
        }
    }

    private String type;

    /**
     * Stores the type that onPause reads later. For a page other than position 0, the first call
     * also starts its video.
     */
    public void setFirst(String type) {
        this.type = type;
        if (!isFirst && position != 0) {
            isFirst = true;
            setVideoResource();
        }
        // "1" hides the play button and "2" shows it. Any other value leaves the button as it is.
        switch (type) {
            case "1":
                iv_goodsDetail_play.setVisibility(View.GONE);
                break;
            case "2":
                iv_goodsDetail_play.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                //播放进度改变时自动返回
                //EVT_PLAYABLE_DURATION_MS是已缓冲的时长(单位是毫秒)
                //EVT_PLAY_DURATION是视频的总时长
                //EVT_PLAY_PROGRESS是播放的当前时间
                int playableMs = param.getInt("EVT_PLAYABLE_DURATION_MS");
                // param.getInt returns 0 for a missing key, so absent values give zero progress.
                int progressMs = param.getInt("EVT_PLAY_PROGRESS_MS");
                int durationMs = param.getInt("EVT_PLAY_DURATION_MS");

                // Percentages of total duration, scaled to 0..100 before dividing so integer
                // division keeps precision: buffered 30000 of 60000 ms gives 50. Skipped while the
                // duration is still zero.
                if (durationMs > 0) {
                    progress.setSecondaryProgress(playableMs * 100 / durationMs);
                    progress.setProgress(progressMs * 100 / durationMs);
                }
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                //加载中
                loading.setVisibility(View.VISIBLE);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                //开始播放
                isPlaying = true;
                loading.setVisibility(View.INVISIBLE);//表示视频已经加载完,隐藏掉加载loading,开始播放
                iv_goodsDetail_play.setVisibility(View.GONE);
                break;
            // Clearing isPlaying here means a later onResumes will not resume a finished video.
            case TXLiveConstants.PLAY_EVT_PLAY_END://播放结束
                isPlaying = false;
                iv_goodsDetail_play.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                break;
            // INVISIBLE keeps the loading view's space in the layout, whereas the GONE used at
            // play end frees it.
            case TXLiveConstants.PLAY_EVT_VOD_LOADING_END://加载结束
                loading.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Network status reports are ignored.
     */
    @Override
    public void onNetStatus(Bundle bundle) {

    }
}
