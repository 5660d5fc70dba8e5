/*
 * Callbacks that DownLoadUtils makes during a download: start, percentage progress, saved path and
 * failure.
 */
package com.dorverex.yashiji.download;

public interface DownloadListener {
    void onStart();
    void onProgress(int progress);
    void onFinish(String filePath);
    void onFailure();
}
