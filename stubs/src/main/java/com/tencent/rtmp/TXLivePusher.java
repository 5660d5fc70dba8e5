/*
 * Plain stand-in for Tencent LiteAV live video (com.tencent.rtmp) in this app's build: there is no
 * video renderer, decoder, camera or streaming server here, so these classes keep the state the
 * app sets (URL, playing / paused / muted, pushing, camera) and show no picture.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Live stream pusher. It records the push URL and the camera state; with no camera or streaming
 * server here it sends nothing and reports no push events.
 */
public class TXLivePusher {
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXCloudVideoView preview;
    private String pushUrl;
    private boolean pushing;
    private boolean paused;
    private boolean mirror;
    private boolean frontCamera = true;
    private int videoQuality;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
        this.frontCamera = config.frontCamera;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        // The adjustBitrate and adjustResolution flags are ignored here; the LiteAV pusher uses
        // them to adapt the stream to the network.
        this.videoQuality = quality;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    /** Starts pushing to {@code url}; returns 0, or -1 for an empty URL. */
    public int startPusher(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        pushUrl = url;
        pushing = true;
        paused = false;
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        pushUrl = null;
    }

    /** Sends the config's pause image instead of the camera (as the app goes to the background). */
    public void pausePusher() {
        if (pushing) {
            paused = true;
        }
    }

    public void resumePusher() {
        if (pushing) {
            paused = false;
        }
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        preview = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isPushing() {
        return pushing;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The URL being pushed to, or null. */
    public String getPushUrl() {
        return pushUrl;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
