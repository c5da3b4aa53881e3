/*
 * Tab root that supplies MyFragment as its home page, which the shared base class loads into its
 * container on first lazy initialization.
 */
package com.dranono.android.gewu.ui.fragment.five;

import com.dranono.android.gewu.ui.fragment.TabRootFragment;
import com.dranono.android.gewu.ui.fragment.five.child.MyFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * “我的”标签的根
 */
public class ShibieFiveFragment extends TabRootFragment {

    public static ShibieFiveFragment newInstance() {
        return new ShibieFiveFragment();
    }

    @Override
    protected SupportFragment newHomeFragment() {
        return MyFragment.newInstance();
    }
}
