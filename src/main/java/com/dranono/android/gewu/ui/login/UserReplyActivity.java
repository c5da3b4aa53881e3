/*
 * Screen that lists the user's own comments under a tab strip driven by a view pager.
 * onActivityCreate tints the status bar, then initView builds the toolbar, a tab, and the pager
 * with its fragment adapter before reading the stored user id. The tab strip and pager are linked
 * so that choosing a tab and swiping pages stay in step.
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

public class UserReplyActivity extends CommonActivity {

    private Toolbar mToolbar;
    private TabLayout mTab;
    private ViewPager mViewPager;
    private UserReplyPagerFragmentAdapter discoverPagerFragmentAdapter;
    private String userid;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_zan);
        //设置状态栏颜色及透明度
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
        CreateControl();
    }

    private void initView(){
        mTab = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps up to three pages on each side of the current one alive rather than recreating
        // them on each swipe.
        mViewPager.setOffscreenPageLimit(3);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("我评论过的");
        initToolbarNav(mToolbar);

        mTab.addTab(mTab.newTab().setText("分享"));
        // The pages come from UserReplyPagerFragmentAdapter, which works through the support
        // fragment manager so the fragments follow this activity's lifecycle.
        discoverPagerFragmentAdapter = new UserReplyPagerFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(discoverPagerFragmentAdapter);
        // Must run after setAdapter; it builds the tabs from the adapter's page titles and keeps
        // the selected tab and the current page in sync.
        mTab.setupWithViewPager(mViewPager);

        // null when no user id was ever saved; after a logout in the other screens of this package
        // the value is "" instead, so both mean no user.
        userid = UserPreference.getInstance().getString("userid", null);
    }

    private void CreateControl(){

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                default:

                    break;
            }
        }
    };

    public void checkExit(){
        new  MaterialDialog.Builder(this)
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
