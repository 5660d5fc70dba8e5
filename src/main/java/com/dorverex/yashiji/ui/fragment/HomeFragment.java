/*
 * Hosts the home page as two swipeable tabs, followed lives and recommendations, joined to a
 * sliding tab strip, and shows a welcome dialog on first login.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.BaseTabAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.dialog.FirstDialog;
import com.dorverex.yashiji.util.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseDataFragment implements View.OnClickListener {
    private String title;
    private SlidingTabLayout stl_home;
    private ViewPager vp_home;
    private List<String> titles = new ArrayList<>();
    private BaseTabAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int page) {

    }

    @Override
    public void initView() {
        // Called straight away because this page fetches no data of its own.
        onFirstLoadSuccess();
        stl_home = bindView(R.id.stl_home);
        vp_home = bindView(R.id.vp_home);
        // titles and fragments are matched by index, so each title must be added in the same
        // position as its fragment.
        titles.add("关注");
        titles.add("推荐");
        fragments.add(HomeFollowFragment.getInstance());
        fragments.add(RecommendFragment.getInstance());
        adapter = new BaseTabAdapter(getChildFragmentManager(), fragments, titles);
        vp_home.setAdapter(adapter);
        stl_home.setViewPager(vp_home);
        // Opens on the second tab, the recommended page, rather than the followed page.
        stl_home.setCurrentTab(1);
        firstLogin();
    }

    private void firstLogin() {
        // The stored flag "1" marks a first login; writing "2" afterwards keeps the dialog from
        // showing again until the flag is set back to "1".
        if ("1".equals(SharedUtils.getFirstLogin())) {
            FirstDialog firstDialog = new FirstDialog(getActivity());
            firstDialog.show();
            SharedUtils.setFirstLogin("2");
        }
    }

    /**
     * The title is only kept on the instance; initView builds its tab titles independently of it.
     */
    public static HomeFragment getInstance(String title) {
        HomeFragment sf = new HomeFragment();
        sf.title = title;
        return sf;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
