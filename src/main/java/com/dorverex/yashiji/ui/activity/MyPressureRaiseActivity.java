/*
 * Crowdfunding order screen that reuses the order layout. Four PressureRaiseOrderFragment tabs are
 * bound to a SlidingTabLayout and a ViewPager through BaseTabAdapter. It reads no start index, so
 * it always opens on the first tab.
 */
package com.dorverex.yashiji.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.BaseTabAdapter;
import com.dorverex.yashiji.ui.fragment.PressureRaiseOrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的押窑众筹
 */
public class MyPressureRaiseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected String setTitle() {
        return "我的押窑众筹";
    }

    @Override
    protected void initView() {

        initViews();
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected String setRightButton() {
        return null;
    }



    private SlidingTabLayout stl_home;
    private ViewPager vp_home;
    private BaseTabAdapter adapter;
    private List<String> titles = new ArrayList<>();
    /**
     * Paired by position with titles, so both lists must stay the same length and order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private void initViews() {

        stl_home = findViewById(R.id.stl_home);
        vp_home = findViewById(R.id.vp_home);
        titles.add("全部");
        titles.add("进行中");
        titles.add("待收货");
        titles.add("已完成");
        // Codes run one ahead of the tab position: tab 0 "全部" passes 1, and tab 3 "已完成" passes 4.
        fragments.add(PressureRaiseOrderFragment.getInstance(1));
        fragments.add(PressureRaiseOrderFragment.getInstance(2));
        fragments.add(PressureRaiseOrderFragment.getInstance(3));
        fragments.add(PressureRaiseOrderFragment.getInstance(4));
        adapter = new BaseTabAdapter(getSupportFragmentManager(), fragments, titles);
        vp_home.setAdapter(adapter);
        stl_home.setViewPager(vp_home);
        // No later setCurrentItem call follows, so tab 0 stays selected when the screen opens.
        stl_home.setCurrentTab(0);
        stl_home.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab jumps the pager without animation; setViewPager keeps the tabs in
                // step when the user swipes.
                vp_home.setCurrentItem(position, false);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
