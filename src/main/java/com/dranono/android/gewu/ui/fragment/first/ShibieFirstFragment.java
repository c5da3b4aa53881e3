/*
 * Tab root whose home page is ViewPagerFragment2; the base class loads it into the tab container
 * on first lazy initialization.
 */
package com.dranono.android.gewu.ui.fragment.first;

import com.dranono.android.gewu.ui.fragment.TabRootFragment;
import com.dranono.android.gewu.ui.fragment.first.child.ViewPagerFragment2;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * “发现”标签的根
 */
public class ShibieFirstFragment extends TabRootFragment {

    public static ShibieFirstFragment newInstance() {
        return new ShibieFirstFragment();
    }

    @Override
    protected SupportFragment newHomeFragment() {
        return ViewPagerFragment2.newInstance();
    }
}
