/*
 * Presenter for ITestView whose getTestResult hands straight back to the view's requestData rather
 * than the presenter's own method.
 */
package com.dorverex.yashiji.mvp.presenter;

import android.content.Context;

import com.dorverex.yashiji.mvp.view.ITestView;

public class TestPresenter  extends BasePresenter<ITestView>{
    public TestPresenter(Context context, ITestView view) {
        super(context, view);
    }

    public void getTestResult(){
        mView.requestData();
    }


    @Override
    protected void requestData() {

    }
}
