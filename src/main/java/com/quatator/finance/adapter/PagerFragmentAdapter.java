/*
 * Pages through a fixed list of fragments with a matching title array, in which the title at
 * position i names fragment i.
 */
package com.quatator.finance.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class PagerFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private String[] titles;
    private List<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    /**
     * The count comes from the fragments alone, so titles must have at least as many entries or
     * getPageTitle goes out of bounds.
     */
    @Override
    public int getCount() {
        if (fragments != null) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
