/*
 * Supplies the two pages of the search screen to a pager. getItem builds a new page fragment for
 * each position, and TITLES fixes both the page count and the tab text.
 */
package com.dranono.android.gewu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dranono.android.gewu.ui.fragment.SearchLabelPagerFragment;
import com.dranono.android.gewu.ui.fragment.SearchSpeciesPagerFragment;

/**
 * 搜索界面的两页：标签和物种；getFragment 取得已创建的页面
 */
public class SearchPagerFragmentAdapter extends DiscoverPagerFragmentAdapter {
    /**
     * The order here must match getItem: index 0 is the label page and index 1 the species page.
     */
    private static final String[] TITLES = {"标签", "物种"};

    public SearchPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 gives the label page, and every other position gives the species page;
        // the position itself is passed on to newInstance.
        return position == 0 ? SearchLabelPagerFragment.newInstance(position) : SearchSpeciesPagerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public String getPageTitle(int position) {
        return TITLES[position];
    }
}
