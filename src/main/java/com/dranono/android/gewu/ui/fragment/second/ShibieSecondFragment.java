/*
 * Tab root whose home page is FirstHomeFragment; the base class loads it into the tab container on
 * first lazy initialization.
 */
package com.dranono.android.gewu.ui.fragment.second;

import com.dranono.android.gewu.ui.fragment.TabRootFragment;
import com.dranono.android.gewu.ui.fragment.second.child.FirstHomeFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * “识别”标签的根
 */
public class ShibieSecondFragment extends TabRootFragment {

    public static ShibieSecondFragment newInstance() {
        return new ShibieSecondFragment();
    }

    @Override
    protected SupportFragment newHomeFragment() {
        return FirstHomeFragment.newInstance();
    }
}
