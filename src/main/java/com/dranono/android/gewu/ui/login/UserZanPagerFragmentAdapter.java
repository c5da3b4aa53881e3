package com.dranono.android.gewu.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 我赞过的：分享（type 0）和物种（type 2）两页
 */
public class UserZanPagerFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Parallel to TITLES by index; getCount uses this array's length, so the two arrays must stay
     * the same size. Position 1 passes type "2".
     */
    private static final String[] TYPES = {"0", "2"};
    private static final String[] TITLES = {"分享", "物种"};

    public UserZanPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return PagerSpeciesFragment.newInstance(TYPES[position], "");
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
