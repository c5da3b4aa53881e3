/*
 * Placeholder home fragment for the middle tab. onCreateView returns a bare, empty View, so
 * showing the fragment displays nothing. BottomBar sends taps on the middle tab to
 * onMidTabSelected and does not switch tabs.
 */
package com.dranono.android.gewu.ui.fragment.third.child;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.android.gewu.base.BaseFragment;

/**
 * 中间拍照标签的首页：点这个标签直接打开选图，所以它没有内容
 */
public class ShopFragment extends BaseFragment {

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(getContext());
    }
}
