/*
 * Plain stand-in for Tencent LiteAV live video (com.tencent.rtmp) in this app's build: there is no
 * video renderer, decoder, camera or streaming server here, so these classes keep the state the
 * app sets (URL, playing / paused / muted, pushing, camera) and show no picture.
 */
package com.tencent.rtmp;

/** Player event codes passed to ITXLivePlayListener.onPlayEvent. */
public class TXLiveConstants {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    public static final int PLAY_EVT_PLAY_END = 2006;
    public static final int PLAY_EVT_PLAY_LOADING = 2007;
    public static final int PLAY_EVT_VOD_LOADING_END = 2014;
    public static final int PLAY_ERR_NET_DISCONNECT = -2301;
}
