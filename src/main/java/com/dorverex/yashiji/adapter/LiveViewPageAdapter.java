package com.dorverex.yashiji.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * BaseTabAdapter without page titles, for pagers that have no tab strip.
 */
public class LiveViewPageAdapter extends BaseTabAdapter {

    public LiveViewPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
