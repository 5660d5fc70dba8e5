/*
 * Callback that reports an upload's outcome, with a code on success and a message on failure.
 */
package com.dorverex.yashiji.listener;

public interface UploadListener {
    void onSuccess(String code);
    void onFail(String msg);
}
