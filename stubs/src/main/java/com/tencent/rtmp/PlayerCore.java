/*
 * Plain stand-in for Tencent LiteAV live video (com.tencent.rtmp) in this app's build: there is no
 * video renderer, decoder, camera or streaming server here, so these classes keep the state the
 * app sets (URL, playing / paused / muted, pushing, camera) and show no picture.
 */
package com.tencent.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** State shared by the live and the on-demand player. */
class PlayerCore {
    private final Handler main = new Handler(Looper.getMainLooper());
    TXCloudVideoView view;
    ITXLivePlayListener listener;
    String url;
    boolean playing;
    boolean paused;
    boolean mute;

    /**
     * Starts playing {@code url}: playback begins on the (pictureless) renderer, which the listener
     * hears as PLAY_EVT_PLAY_BEGIN on the main thread. Returns 0, or -1 for an empty URL.
     */
    int start(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.url = url;
        playing = true;
        paused = false;
        main.post(() -> {
            if (playing && url.equals(this.url) && listener != null) {
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            }
        });
        return 0;
    }

    void pause() {
        if (playing) {
            paused = true;
        }
    }

    void resume() {
        if (playing) {
            paused = false;
        }
    }

    int stop() {
        playing = false;
        paused = false;
        url = null;
        return 0;
    }

    boolean isPlaying() {
        return playing && !paused;
    }
}
