/*
 * Plain stand-in for Tencent LiteAV live video (com.tencent.rtmp) in this app's build: there is no
 * video renderer, decoder, camera or streaming server here, so these classes keep the state the
 * app sets (URL, playing / paused / muted, pushing, camera) and show no picture.
 */
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** Live stream player. */
public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final PlayerCore core = new PlayerCore();
    private int playType = -1;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        core.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        core.listener = listener;
    }

    /** Starts the stream at {@code url} (returns 0; -1 for an empty URL). */
    public int startPlay(String url, int playType) {
        this.playType = playType;
        return core.start(url);
    }

    public void pause() {
        core.pause();
    }

    public void resume() {
        core.resume();
    }

    /**
     * clearLastFrame is ignored here; in TXLivePlayer, true clears the view's last frame.
     */
    public int stopPlay(boolean clearLastFrame) {
        return core.stop();
    }

    public boolean isPlaying() {
        return core.isPlaying();
    }

    /** The URL last started and not stopped, or null. */
    public String getPlayUrl() {
        return core.url;
    }
}
