/*
 * Callback contract for views that receive a request's success or failure payload as an untyped
 * Object.
 */
package com.dorverex.yashiji.mvp.view;

public interface IBaseView {
    void success(Object object);

    void fail(Object object);
}
