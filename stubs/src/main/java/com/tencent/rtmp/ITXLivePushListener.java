/*
 * Plain stand-in for Tencent LiteAV live video (com.tencent.rtmp) in this app's build: there is no
 * video renderer, decoder, camera or streaming server here, so these classes keep the state the
 * app sets (URL, playing / paused / muted, pushing, camera) and show no picture.
 */
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
