/*
 * View contract that adds a requestData method to the base success and failure callbacks.
 */
package com.dorverex.yashiji.mvp.view;

public interface ITestView extends IBaseView {
    void requestData();
}
