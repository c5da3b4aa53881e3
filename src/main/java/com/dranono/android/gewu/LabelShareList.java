/*
 * Shows a list of shares under a toolbar titled after the label that the launching Intent carries.
 * onActivityCreate sets the layout and tints the status bar. On a fresh start it loads
 * PagerShareFragment into fl_container. It then calls initView, which reads the "label_list_data"
 * Parcelable extra into labelId and labelName and puts the name in the toolbar title.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.entity.LabelListArticle;
import com.dranono.android.gewu.ui.login.PagerShareFragment;

public class LabelShareList extends CommonActivity {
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
        setContentView(R.layout.activity_label_share_list);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary); //状态栏颜色改变
        int myAlpha = getResources().getInteger(R.integer.myAlpha); //获取透明度
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        // Only on a fresh start: after recreation the fragment manager brings back the earlier
        // fragment, and loading it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, PagerShareFragment.newInstance()); //加载分享列表的fragment
        }
        // initView must run after setContentView because it looks up the toolbar views in that
        // layout.
        initView();
        CreateControl();

    }

    
    private void initView() {
        Intent LabelIntent = getIntent();
        LabelListArticle LabelIntentData = LabelIntent.getParcelableExtra("label_list_data");
        // With no extra, labelId becomes the empty string and the title falls back to a fixed
        // text, so labelName is never null when it reaches setText.
        if (LabelIntentData != null) {
            labelId = LabelIntentData.getLabel_id();
            labelName = LabelIntentData.getLabel_name();
        }else{
            labelId = "";
            labelName = "我的分享";
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText(labelName);
        // initToolbarNav is inherited and is given the toolbar only after the title text has been
        // set.
        initToolbarNav(mToolbar);
    }


    
    private void CreateControl() {

    }




    @Override
    public void finish() {
        super.finish();
    }
}
