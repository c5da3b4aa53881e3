/*
 * Abstract root of a bottom tab that inflates a container layout. On its first lazy initialization
 * it loads the subclass's home fragment into that container. The null check on the child fragment
 * manager skips the load when a home fragment is already present, for example after recreation.
 */
package com.dranono.android.gewu.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.base.BaseFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 底部标签的根：第一次显示时在自己的容器里装入该标签的首页，之后的页面在这个容器里层层打开
 */
public abstract class TabRootFragment extends BaseFragment {

    /**
     * Called only from onLazyInitView, and only when the container holds no fragment.
     */
    protected abstract SupportFragment newHomeFragment();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_root, container, false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.tab_container) == null) {
            loadRootFragment(R.id.tab_container, newHomeFragment());
        }
    }
}
