/*
 * Hosts a tab strip tied to a ViewPager whose pages come from UserZanPagerFragmentAdapter, all set
 * up once in initView under a toolbar with a fixed title.
 */
package com.dranono.android.gewu.ui.login;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.config.UserPreference;

public class UserZanActivity extends CommonActivity {


    private TabLayout mTab;
    private ViewPager mViewPager;
    private Toolbar mToolbar;
    private UserZanPagerFragmentAdapter discoverPagerFragmentAdapter;
    private String userid;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_zan);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
        CreateControl();
    }

    private void initView() {
        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive, so with two tabs neither
        // page is destroyed when the user switches.
        mViewPager.setOffscreenPageLimit(3);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("我赞过的");
        initToolbarNav(mToolbar);

        // setupWithViewPager below removes the existing tabs and rebuilds them from the adapter's
        // page titles. These two tabs are therefore replaced by whatever the adapter reports.
        mTab.addTab(mTab.newTab().setText("分享"));
        mTab.addTab(mTab.newTab().setText("物种"));
        discoverPagerFragmentAdapter = new UserZanPagerFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(discoverPagerFragmentAdapter);
        mTab.setupWithViewPager(mViewPager);

        // Defaults to null when no user id is stored.
        userid = UserPreference.getInstance().getString("userid", null);

    }

    private void CreateControl() {

    }

    /**
     * Shows a confirmation dialog. Its positive callback is empty, so either button only closes
     * it.
     */
    public void checkExit() {
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定退出？")
                .positiveText("退出")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {



                    }
                })
                .show();
    }


    @Override
    public void finish() {
        super.finish();
    }

}
