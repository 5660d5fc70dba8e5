/*
 * Shows the follow lists in one of two ways, chosen by the "type" int extra. Type 1 puts a single
 * FollowFragment for type 1 into the base layout. Type 2 uses a tabbed layout where a
 * SlidingTabLayout drives a ViewPager holding FollowFragments 1 and 2, and it has its own back
 * button. getLayoutId reads the type, and initView relies on it having been set there.
 */
package com.dorverex.yashiji.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.BaseTabAdapter;
import com.dorverex.yashiji.ui.fragment.FollowFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 */
public class FollowActivity extends BaseActivity{
    private SlidingTabLayout stl_home;
    private ViewPager vp_home;
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private BaseTabAdapter adapter;
    private int type;
    private ImageView iv_follow_back;
    @Override
    protected int getLayoutId() {
        Intent intent = getIntent();
        // The value is stored in a field because initView branches on it; a missing extra defaults
        // to 0.
        type = intent.getIntExtra("type", 0);
        int layoutId = 0;
        switch (type){
            case 1:
                layoutId = R.layout.base_layout;
                break;
            case 2:
                layoutId = R.layout.follow_activity;
                break;
        }
        // Any type other than 1 or 2 leaves this at 0, and initView then adds no views or
        // fragment.
        return layoutId;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        switch (type){
            case 1:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fl_baselayout,FollowFragment.getInstance(type));
                transaction.commitAllowingStateLoss();
                break;
            case 2:
                stl_home = findViewById(R.id.stl_home);
                vp_home = findViewById(R.id.vp_home);

                titles.add("我的关注");
                titles.add("我的粉丝");

                fragments.add(FollowFragment.getInstance(1));
                fragments.add(FollowFragment.getInstance(2));
                // titles and fragments are index-aligned: tab 0 "我的关注" shows FollowFragment(1),
                // and tab 1 "我的粉丝" shows FollowFragment(2).
                adapter = new BaseTabAdapter(getSupportFragmentManager(), fragments, titles);

                vp_home.setAdapter(adapter);
                stl_home.setViewPager(vp_home);
                iv_follow_back = findViewById(R.id.iv_follow_back);
                // The tabbed layout has its own back image, so its click is routed to onClick,
                // which finishes the activity.
                iv_follow_back.setOnClickListener(this);
                break;
        }

    }

    @Override
    protected String setTitle() {
        return "我的关注";
    }

    @Override
    protected String setRightButton() {
        return null;
    }

    @Override
    protected boolean setStatusBarColor() {
        return true;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(clickTime()){
            switch (view.getId()){
                case R.id.iv_follow_back:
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
