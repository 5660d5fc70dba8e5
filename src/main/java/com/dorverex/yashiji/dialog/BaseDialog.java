/*
 * Base for the app's dialogs, adding a click debounce and an optional blocking loading dialog. The
 * loading dialog needs a context, and only showLoadingText(Context) stores one, so that overload
 * must run first. hideLoadingText dismisses whichever loading dialog was created last.
 */
package com.dorverex.yashiji.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dorverex.yashiji.common.dialog.LoadingDialog;

abstract class BaseDialog extends Dialog {

    private static final int FAST_CLICK_DELAY_TIME = 300;
    private long lastClickTime = 0;

    private LoadingDialog dialog;

    private Context context;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 防止重复点击的方法
     */
    public boolean clickTime() {
        // A click is accepted only if at least 300 ms have passed since the last accepted one, and
        // rejected clicks don't move lastClickTime. For example, a click accepted at 1000 is
        // followed by one rejected at 1200 and one accepted at 1310. The first click always passes
        // because lastClickTime starts at 0.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {

            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    public void showLoadingText(String text) {
        if (!TextUtils.isEmpty(text)&& context !=null) {
             dialog = new LoadingDialog.Builder(context)
                    .setMessage(text).setCancelable(false).create();
            dialog.show();
        }
    }

    public void showLoadingText(Context context) {
        this.context =context;
        showLoadingText("加载中...");
    }

    public void hideLoadingText() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
