/*
 * Tab root whose home page is ViewPagerFragment; the base class loads it into the tab container on
 * first lazy initialization.
 */
package com.dranono.android.gewu.ui.fragment.fourth;

import com.dranono.android.gewu.ui.fragment.TabRootFragment;
import com.dranono.android.gewu.ui.fragment.fourth.child.ViewPagerFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * “关注”标签的根
 */
public class ShibieFourthFragment extends TabRootFragment {

    public static ShibieFourthFragment newInstance() {
        return new ShibieFourthFragment();
    }

    @Override
    protected SupportFragment newHomeFragment() {
        return ViewPagerFragment.newInstance();
    }
}
