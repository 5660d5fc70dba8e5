/*
 * Order screen with five tabs. A SlidingTabLayout is bound to a ViewPager, whose BaseTabAdapter
 * pairs each title with an OrderFragment built from a status code. The intent extra "index"
 * chooses the tab shown first, so callers can open a given order state directly.
 */
package com.dorverex.yashiji.ui.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.BaseTabAdapter;
import com.dorverex.yashiji.ui.fragment.OrderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * Starting pager position from the intent, with a default of 0, which is the "全部" tab.
     */
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected String setTitle() {
        return "我的订单";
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
    if(!clickTime()){
        return;
    }
    }


    private SlidingTabLayout stl_home;
    private ViewPager vp_home;
    private BaseTabAdapter adapter;
    /**
     * titles and fragments are read together by position, so both lists must keep the same length
     * and order.
     */
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private void initViews() {
        index = getIntent().getIntExtra("index",0);

        stl_home = findViewById(R.id.stl_home);
        vp_home = findViewById(R.id.vp_home);
        titles.add("全部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已完成");
        // Status codes run one behind the tab position: tab 0 "全部" passes -1, tab 1 passes 0, and
        // so on up to tab 4, which passes 3.
        fragments.add(OrderFragment.getInstance(-1));
        fragments.add(OrderFragment.getInstance(0));
        fragments.add(OrderFragment.getInstance(1));
        fragments.add(OrderFragment.getInstance(2));
        fragments.add(OrderFragment.getInstance(3));
        adapter = new BaseTabAdapter(getSupportFragmentManager(), fragments, titles);
        vp_home.setAdapter(adapter);
        stl_home.setViewPager(vp_home);
        // Tab 0 is marked first; the setCurrentItem call at the end then moves the pager to index.
        stl_home.setCurrentTab(0);
        stl_home.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false switches pages without the scroll animation when a tab is tapped.
                vp_home.setCurrentItem(position, false);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // ViewPager clamps the position into 0..4. For example, index 2 opens "待发货" (OrderFragment
        // code 1), and an index of 9 opens the last tab.
        vp_home.setCurrentItem(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
