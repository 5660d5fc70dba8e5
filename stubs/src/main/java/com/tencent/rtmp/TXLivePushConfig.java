/*
 * Plain stand-in for Tencent LiteAV live video (com.tencent.rtmp) in this app's build: there is no
 * video renderer, decoder, camera or streaming server here, so these classes keep the state the
 * app sets (URL, playing / paused / muted, pushing, camera) and show no picture.
 */
package com.tencent.rtmp;

import android.graphics.Bitmap;

/** Pusher settings: what to send while paused and which camera to open. */
public class TXLivePushConfig {
    Bitmap pauseImg;
    int pauseTime = 300;
    int pauseFps = 10;
    int pauseFlag = 1;
    boolean frontCamera = true;
    boolean touchFocus = true;

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    /** How long (seconds) and at what frame rate the pause image is sent. */
    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    /** 1: pause the video, 2: pause the audio, 3: both. */
    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }
}
