/*
 * Hosts the list of users who liked a share. It sets the layout, tints the status bar and, on a
 * fresh start only, loads PubShareDetailZanFragment into fl_container. The toolbar gets a fixed
 * title. The fragment reads the share id from this activity's Intent, so whoever launches it must
 * put a "mBoundStringShareId" string extra.
 */
package com.dranono.android.gewu;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

public class PubShareDetailZanActivity extends CommonActivity {
    private String userId;
    private Toolbar mToolbar;
    private String labelId;
    private String labelName;




    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pub_share_detail_zan);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary); //状态栏颜色改变
        int myAlpha = getResources().getInteger(R.integer.myAlpha); //获取透明度
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        // Skipped after recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, PubShareDetailZanFragment.newInstance()); //加载点赞用户列表的fragment
        }
        initView();
        CreateControl();

    }


    /**
     * The views it finds exist only after setContentView above.
     */
    private void initView() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("赞的人");
        initToolbarNav(mToolbar);
    }



    private void CreateControl() {

    }




    @Override
    public void finish() {
        super.finish();
    }
}
