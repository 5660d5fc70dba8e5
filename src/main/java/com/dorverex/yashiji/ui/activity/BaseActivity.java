package com.dorverex.yashiji.ui.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. onCreate sets the layout of getLayoutId(), finds the title bar views
 * of base_layout (absent from screens with their own layout), then calls initPresenter and
 * initView, and after them applies setTitle, setRightButton and setStatusBarColor.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Clicks closer together than this many milliseconds are rejected by clickTime.
     */
    private static final int FAST_CLICK_DELAY_TIME = 300;

    /**
     * Every BaseActivity alive, oldest first.
     */
    private static final List<Activity> activityList = new ArrayList<>();

    /**
     * This starts at 0, so the first click is always accepted.
     */
    private long lastClickTime = 0;

    private LoadingDialog loadingDialog;

    /**
     * The title bar views of base_layout; null on screens whose layout lacks them.
     */
    protected ImageView iv_base_back;
    protected TextView tv_base_title;
    protected TextView tv_base_right;
    protected ImageView iv_base_background;
    protected RelativeLayout rl_base_background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView adds each screen's fragments anew and they keep their state in fields, so no
        // fragment is restored from saved state: a recreated screen would otherwise stack a second
        // copy over a restored one that has lost that state.
        super.onCreate(null);
        // The static list holds this screen until onDestroy removes it.
        activityList.add(this);
        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView. Every title bar lookup below then returns null.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        iv_base_back = findViewById(R.id.iv_base_back);
        tv_base_title = findViewById(R.id.tv_base_title);
        tv_base_right = findViewById(R.id.tv_base_right);
        iv_base_background = findViewById(R.id.iv_base_background);
        rl_base_background = findViewById(R.id.rl_base_background);
        // The back icon is wired here, and onClick finishes the screen for it.
        if (iv_base_back != null) {
            iv_base_back.setOnClickListener(this);
        }

        // initPresenter runs before initView, so views can use the presenter when they are set up.
        initPresenter();
        initView();

        // Applied after initView, since several screens work out their title there.
        if (tv_base_title != null) {
            String title = setTitle();
            tv_base_title.setText(title == null ? "" : title);
        }
        if (tv_base_right != null) {
            String right = setRightButton();
            if (TextUtils.isEmpty(right)) {
                tv_base_right.setVisibility(View.GONE);
            } else {
                tv_base_right.setText(right);
                tv_base_right.setVisibility(View.VISIBLE);
            }
        }
        if (setStatusBarColor()) {
            // A white status bar with dark icons over the white title bar; otherwise the theme's
            // default is kept.
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
            // The light status bar flag is ORed in so flags already set on the decor view are
            // kept.
            window.getDecorView().setSystemUiVisibility(
                    window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The layout to show; base_layout for screens with the common title bar. 0 shows nothing.
     */
    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    protected abstract void initView();

    /**
     * The title shown in tv_base_title; null or "" shows none.
     */
    protected abstract String setTitle();

    /**
     * The text of tv_base_right; null or "" hides it.
     */
    protected abstract String setRightButton();

    /**
     * true for a white status bar (screens with a title bar), false to keep the default.
     */
    protected abstract boolean setStatusBarColor();

    /**
     * Handles the back icon. Subclasses call this first and then clickTime(), so this does not
     * call clickTime itself.
     */
    @Override
    public void onClick(View v) {
        // Other ids fall through so subclasses can handle them after calling this.
        if (v.getId() == R.id.iv_base_back) {
            finish();
        }
    }

    /**
     * 防止重复点击的方法: false for a click within 300 ms of the last accepted one.
     */
    public boolean clickTime() {
        // Only accepted clicks update lastClickTime.
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return false;
        }
        // The time is read again here. lastClickTime then marks the moment the click was accepted.
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    public void showLoadingText() {
        // No dialog is shown for a screen that is going away.
        if (isFinishing()) {
            return;
        }
        // One dialog is built per screen and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage("加载中...").setCancelable(false).create();
        }
        // Showing only when hidden keeps repeated calls from stacking shows.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing.
     */
    public void hideLoadingText() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Finishes every screen still open.
     */
    protected void removeALLActivity() {
        // The loop runs over a copy so the list may change while screens are being finished.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window is torn down, so it does not outlive the
        // screen.
        hideLoadingText();
        activityList.remove(this);
        super.onDestroy();
    }
}
