/*
 * Plain stand-in for Tencent LiteAV live video (com.tencent.rtmp) in this app's build: there is no
 * video renderer, decoder, camera or streaming server here, so these classes keep the state the
 * app sets (URL, playing / paused / muted, pushing, camera) and show no picture.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * On-demand video player. Nothing is decoded here, so the duration and the picture size stay 0
 * and no progress or end events are reported.
 */
public class TXVodPlayer {
    private final PlayerCore core = new PlayerCore();

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        core.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        core.listener = listener;
    }

    /** Starts the video at {@code url} (returns 0; -1 for an empty URL). */
    public int startPlay(String url) {
        return core.start(url);
    }

    public void pause() {
        core.pause();
    }

    public void resume() {
        core.resume();
    }

    /** Moves to {@code seconds}; with no decoded stream (duration 0) the position stays at 0. */
    public void seek(int seconds) {
    }

    /** Duration in seconds; 0 as no stream is decoded here. */
    public float getDuration() {
        return 0f;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void setMute(boolean mute) {
        core.mute = mute;
    }

    public boolean isMute() {
        return core.mute;
    }

    public boolean isPlaying() {
        return core.isPlaying();
    }

    /**
     * clearLastFrame is ignored here, and no picture is drawn; LiteAV clears the view's last frame
     * when it is true.
     */
    public int stopPlay(boolean clearLastFrame) {
        return core.stop();
    }

    /** The URL last started and not stopped, or null. */
    public String getPlayUrl() {
        return core.url;
    }
}
