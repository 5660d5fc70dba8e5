/*
 * Shows a live report in LiveReportFragment inside the activity's own layout. The base title and
 * right button are not used here, and only the close icon is handled, which finishes the activity.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.ui.fragment.LiveReportFragment;

public class LiveReportActivity extends BaseActivity {
    /**
     * Public, so code outside this class can reach the title background; it is assigned in
     * initView.
     */
    public RelativeLayout rl_livereport_titlebackground;
    private ImageView iv_livereport_finish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_report;
    }

    @Override
    protected boolean setStatusBarColor() {
        return false;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        iv_livereport_finish = findViewById(R.id.iv_livereport_finish);
        iv_livereport_finish.setOnClickListener(this);
        rl_livereport_titlebackground = findViewById(R.id.rl_livereport_titlebackground);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes any fragment already in fl_baselayout before adding the report, and
        // commitAllowingStateLoss tolerates a commit after the state has been saved.
        ft.replace(R.id.fl_baselayout, LiveReportFragment.getInstance());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Finishing happens only when clickTime() allows the click.
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_livereport_finish:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
