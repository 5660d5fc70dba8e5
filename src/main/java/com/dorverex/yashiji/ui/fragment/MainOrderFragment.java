/*
 * Hosts five order lists in a ViewPager under a sliding tab bar. initView builds a title list and
 * a matching fragment list, hands both to BaseTabAdapter and links the tab layout to the pager.
 * Tab taps switch pages without animation.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.BaseTabAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面订单选择
 */
public class MainOrderFragment extends BaseDataFragment {

    private SlidingTabLayout stl_home;
    private ViewPager vp_home;
    private String title;
    /**
     * Parallel to fragments: index i of both lists describes the same tab, so the two must be
     * added in the same order and kept the same length.
     */
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private BaseTabAdapter adapter;

    public static MainOrderFragment getInstance(String title) {
        MainOrderFragment orderFragment = new MainOrderFragment();
        orderFragment.title = title;
        return orderFragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void initView() {
        onFirstLoadSuccess();
        stl_home = bindView(R.id.stl_home);
        vp_home = bindView(R.id.vp_home);
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已完成");
        // Each OrderFragment gets a status code. The all-orders tab uses -1, and the rest use 0 to
        // 3 in title order: pending payment, pending shipment, pending receipt, completed.
        fragments.add(OrderFragment.getInstance(-1));
        fragments.add(OrderFragment.getInstance(0));
        fragments.add(OrderFragment.getInstance(1));
        fragments.add(OrderFragment.getInstance(2));
        fragments.add(OrderFragment.getInstance(3));
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than owned by the activity.
        adapter = new BaseTabAdapter(getChildFragmentManager(), fragments, titles);
        vp_home.setAdapter(adapter);
        stl_home.setViewPager(vp_home);
        stl_home.setCurrentTab(0);
        stl_home.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false turns off smooth scrolling, so tapping a far tab jumps straight to
                // its page instead of sliding through the ones between.
                vp_home.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.main_order_fragment;
    }

    @Override
    protected void onReloadData(int eventType) {

    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }


}
