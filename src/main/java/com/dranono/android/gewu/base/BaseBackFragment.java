/*
 * Fragment base that turns a toolbar's navigation icon into a back arrow wired to the host
 * activity's back handling.
 */
package com.dranono.android.gewu.base;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dranono.android.gewu.R;

/**
 * 带返回箭头的 Fragment 基类
 */
public class BaseBackFragment extends BaseFragment {

    protected void initToolbarNav(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes through the activity's normal back path, the same one the system
                // back key uses.
                _mActivity.onBackPressed();
            }
        });
    }
}
