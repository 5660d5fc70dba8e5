/*
 * Base presenter that keeps the context and view given at construction in protected fields for
 * subclasses, which must implement requestData.
 */
package com.dorverex.yashiji.mvp.presenter;

import android.content.Context;

import com.dorverex.yashiji.mvp.view.IBaseView;

public abstract class BasePresenter<V extends IBaseView> {
    protected Context mContext;
    protected V mView;
    public BasePresenter(Context context, V view) {
        this.mContext = context;
        this.mView = view;
    }
    /**
     * 加载界面数据
     */
    protected abstract void requestData();
}
