package com.dranono.android.gewu.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * ViewPager 各页的基类：数据在 onLazyInitView 里第一次可见时加载
 */
public class BaseMainFragment extends SupportFragment {
}
