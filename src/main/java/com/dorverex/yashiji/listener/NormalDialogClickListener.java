/*
 * Callback pair for a dialog's left and right button clicks.
 */
package com.dorverex.yashiji.listener;

/**
 * 弹出框中的按钮监听
 */
public interface NormalDialogClickListener {
    void onLeftClick();
    void onRightClick();
}
