/*
 * Shows a fixed empty layout with nothing to load; initView reports the first load as successful
 * at once, and reloading does nothing.
 */
package com.dorverex.yashiji.ui.fragment;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.base.BaseDataFragment;

public class EmptyFragment extends BaseDataFragment {

    public static EmptyFragment getInstance() {
        return new EmptyFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_layout;
    }

    @Override
    public void initView() {
        onFirstLoadSuccess();
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int page) {

    }
}
