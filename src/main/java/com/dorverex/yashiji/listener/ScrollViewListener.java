/*
 * Callback that receives an ObservableScrollView together with its new and previous scroll
 * offsets.
 */
package com.dorverex.yashiji.listener;

import com.dorverex.yashiji.util.ObservableScrollView;

/**
 * @Description：滚动的监听
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
