/*
 * Tab root for the middle tab; it supplies ShopFragment as its home page, which the base class
 * loads on first lazy initialization.
 */
package com.dranono.android.gewu.ui.fragment.third;

import com.dranono.android.gewu.ui.fragment.TabRootFragment;
import com.dranono.android.gewu.ui.fragment.third.child.ShopFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 中间拍照标签的根
 */
public class ShibieThirdFragment extends TabRootFragment {

    public static ShibieThirdFragment newInstance() {
        return new ShibieThirdFragment();
    }

    @Override
    protected SupportFragment newHomeFragment() {
        return ShopFragment.newInstance();
    }
}
