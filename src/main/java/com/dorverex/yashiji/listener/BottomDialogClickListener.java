/*
 * Callback with one method for each of a bottom dialog's two buttons.
 */
package com.dorverex.yashiji.listener;

/**
 * @description: btn1点击回调接口
 */
public interface BottomDialogClickListener {
    void onFirstClick();
    void onTwoClick();
}
