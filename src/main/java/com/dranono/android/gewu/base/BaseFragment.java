/*
 * Base fragment giving subclasses helpers to make a toolbar the activity's action bar, to stop
 * clicks passing through a fragment's root view, and to convert dp to pixels.
 */
package com.dranono.android.gewu.base;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主界面各 Fragment 的基类
 */
public class BaseFragment extends SupportFragment {

    /**
     * 以 toolbar 作为 ActionBar，菜单由本 Fragment 的 onCreateOptionsMenu 填充
     */
    protected void initToolbarMenu(Toolbar toolbar) {
        _mActivity.setSupportActionBar(toolbar);
        // Hiding the action bar title leaves the toolbar's own layout to show any title.
        _mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        setHasOptionsMenu(true);
    }

    /**
     * 根布局接住点击，不让点击落到下面被盖住的 Fragment 上
     */
    protected void initClickEvent(View view) {
        view.setClickable(true);
    }

    public static int dip2px(Context context, int dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; with
        // density 1.5 and 3 dp, 4.5 + 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
