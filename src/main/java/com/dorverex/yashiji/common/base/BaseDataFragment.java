package com.dorverex.yashiji.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.dialog.LoadingDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the app's fragments. The fragment's own layout (getLayoutId, kept as mBaseView) sits in
 * a frame with a loading view, a no-data view and a reload view. The fragment starts in the
 * loading state; onFirstLoadSuccess, onFirstLoadNoData and onFirstLoadDataFailed switch between
 * the states. The view is inflated and initView called once per instance.
 */
public abstract class BaseDataFragment extends Fragment implements View.OnClickListener {

    /**
     * Clicks closer together than this many milliseconds are rejected by clickTime.
     */
    private static final int FAST_CLICK_DELAY_TIME = 300;

    /**
     * onReloadData argument for a tap on the reload image.
     */
    private static final int RELOAD_IMAGE = 1;
    /**
     * onReloadData argument for a tap on the no-data button.
     */
    private static final int RELOAD_NO_DATA_BUTTON = 2;

    private long lastClickTime = 0;

    /**
     * The fragment's own layout, inflated from getLayoutId().
     */
    protected View mBaseView;

    private View rootView;
    private FrameLayout fl_content;
    private View ll_loading;
    private View ll_noData;
    private ImageView iv_noData;
    private TextView tv_noData;
    private TextView tv_noDataButton;
    private View ll_reload;
    private ImageView iv_reload;
    private TextView tv_reload;

    private boolean initialized;

    private LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_data, container, false);
            fl_content = rootView.findViewById(R.id.fl_basedata_content);
            ll_loading = rootView.findViewById(R.id.ll_basedata_loading);
            ll_noData = rootView.findViewById(R.id.ll_basedata_nodata);
            iv_noData = rootView.findViewById(R.id.iv_basedata_nodata);
            tv_noData = rootView.findViewById(R.id.tv_basedata_nodata);
            tv_noDataButton = rootView.findViewById(R.id.tv_basedata_button);
            ll_reload = rootView.findViewById(R.id.ll_basedata_reload);
            iv_reload = rootView.findViewById(R.id.iv_basedata_reload);
            tv_reload = rootView.findViewById(R.id.tv_basedata_reload);

            mBaseView = inflater.inflate(getLayoutId(), fl_content, false);
            fl_content.addView(mBaseView);

            // Own listeners, since many subclasses override onClick without calling super.
            tv_noDataButton.setOnClickListener(v -> onReloadData(RELOAD_NO_DATA_BUTTON));
            iv_reload.setOnClickListener(v -> {
                if (onClickImageReload()) {
                    onReloadData(RELOAD_IMAGE);
                }
            });
            showState(ll_loading);
        } else if (rootView.getParent() instanceof ViewGroup) {
            // The cached view comes back when the fragment's view is created again.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            initialized = true;
            initView();
        }
    }

    /**
     * The fragment's own layout.
     */
    public abstract int getLayoutId();

    /**
     * Finds the views and starts the first load; called once per instance.
     */
    public abstract void initView();

    /**
     * Whether a tap on the reload image calls onReloadData(1).
     */
    protected abstract boolean onClickImageReload();

    /**
     * Called with 1 for a tap on the reload image (when onClickImageReload allows it) and with 2
     * for a tap on the no-data button.
     */
    protected abstract void onReloadData(int type);

    /**
     * A view of mBaseView by id.
     */
    protected <T extends View> T bindView(@IdRes int id) {
        return mBaseView.findViewById(id);
    }

    /**
     * Shows the content.
     */
    protected void onFirstLoadSuccess() {
        showState(null);
    }

    /**
     * Shows the no-data view with a message, an image and a button; "" or null as the button text
     * shows no button.
     */
    protected void onFirstLoadNoData(String msg, String buttonText, @DrawableRes int img) {
        if (rootView == null) {
            return;
        }
        setImage(iv_noData, img);
        tv_noData.setText(msg);
        if (TextUtils.isEmpty(buttonText)) {
            tv_noDataButton.setVisibility(View.GONE);
        } else {
            tv_noDataButton.setText(buttonText);
            tv_noDataButton.setVisibility(View.VISIBLE);
        }
        showState(ll_noData);
    }

    /**
     * Shows the reload view with a message and an image.
     */
    protected void onFirstLoadDataFailed(String msg, @DrawableRes int img) {
        if (rootView == null) {
            return;
        }
        setImage(iv_reload, img);
        tv_reload.setText(TextUtils.isEmpty(msg) ? "网络异常" : msg);
        showState(ll_reload);
    }

    private void setImage(ImageView imageView, int img) {
        if (img != 0) {
            imageView.setImageResource(img);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the given state view, or the content when it is null.
     */
    private void showState(View state) {
        if (rootView == null) {
            return;
        }
        ll_loading.setVisibility(state == ll_loading ? View.VISIBLE : View.GONE);
        ll_noData.setVisibility(state == ll_noData ? View.VISIBLE : View.GONE);
        ll_reload.setVisibility(state == ll_reload ? View.VISIBLE : View.GONE);
        fl_content.setVisibility(state == null ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Handles nothing itself; subclasses may call it first. It does not call clickTime.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 防止重复点击的方法: false for a click within 300 ms of the last accepted one.
     */
    public boolean clickTime() {
        // Only accepted clicks update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    public void showLoadingText() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(activity)
                    .setMessage("加载中...").setCancelable(false).create();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing or after the fragment has left its activity.
     */
    public void hideLoadingText() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A vertical list with an optional header, pull-to-refresh and load-more.
     */
    public void initRecyclerView(XRecyclerView recyclerView, boolean isPullRefreshEnabled, boolean isLoadingMoreEnabled, View header) {
        if (header != null) {
            recyclerView.addHeaderView(header);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        setUpRecyclerView(recyclerView, isPullRefreshEnabled, isLoadingMoreEnabled);
    }

    /**
     * A grid of spanCount columns with an optional header, pull-to-refresh and load-more.
     */
    protected void initGridRecyclerView(XRecyclerView recyclerView, boolean isPullRefreshEnabled, boolean isLoadingMoreEnabled, int spanCount, View header) {
        if (header != null) {
            recyclerView.addHeaderView(header);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        setUpRecyclerView(recyclerView, isPullRefreshEnabled, isLoadingMoreEnabled);
    }

    private void setUpRecyclerView(XRecyclerView recyclerView, boolean isPullRefreshEnabled, boolean isLoadingMoreEnabled) {
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLaodingMoreProgressStyle(17);
        recyclerView.setPullRefreshEnabled(isPullRefreshEnabled);
        recyclerView.setLoadingMoreEnabled(isLoadingMoreEnabled);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setArrowImageView(R.drawable.icon_header);
    }

    /**
     * Ends the refresh for page 1, otherwise the load-more.
     */
    protected void loadFinish(int page, XRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        if (page == 1) {
            recyclerView.refreshComplete();
        } else {
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onDestroy() {
        hideLoadingText();
        super.onDestroy();
    }
}
