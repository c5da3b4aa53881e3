/*
 * Pager adapter with a single page: each position yields a new PagerReplyFragment created with two
 * empty strings, shown under one fixed title.
 */
package com.dranono.android.gewu.ui.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 我评论过的：分享一页
 */
public class UserReplyPagerFragmentAdapter extends FragmentPagerAdapter {

    public UserReplyPagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return PagerReplyFragment.newInstance("", "");
    }

    @Override
    public int getCount() {
        // Fixed at one, so the pager only ever asks for position 0.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "分享";
    }
}
