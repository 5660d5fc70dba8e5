/*
 * Supplies a pager with a fixed list of fragments and matching tab titles, paired index for index.
 */
package com.dorverex.yashiji.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class BaseTabAdapter extends FragmentPagerAdapter {
  private List<Fragment> fragments;
  private List<String> titles;

  public BaseTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
    super(fm);
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    // A null fragment list yields zero pages instead of failing.
    return fragments == null ? 0 : fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // The titles list must hold an entry for every fragment index, or this throws.
    return titles.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    //不销毁Fragment
  }
}
