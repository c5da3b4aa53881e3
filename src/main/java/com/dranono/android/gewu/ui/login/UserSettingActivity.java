/*
 * Settings screen. It sets the layout, then tints the status bar with the primary color at the
 * alpha read from an integer resource. It also sets up the toolbar and title, and routes taps on
 * two buttons through one shared listener. That listener opens either the real-name authentication
 * activity or the user info activity.
 */
package com.dranono.android.gewu.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.jaeger.library.StatusBarUtil;

/**
 * 设置：实名认证，账号与退出登录
 */
public class UserSettingActivity extends CommonActivity {

    /**
     * Shared by both buttons; the switch on the view id picks which activity to start, and any
     * other id does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_btn_realname:
                    startActivity(new Intent(UserSettingActivity.this, RealNameAuthenticationAcivity.class));
                    break;
                case R.id.tv_btn_user:
                    startActivity(new Intent(UserSettingActivity.this, UserInfoActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_setting);
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initToolbarNav((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbarTit)).setText(R.string.settings);
        findViewById(R.id.tv_btn_realname).setOnClickListener(clickListener);
        findViewById(R.id.tv_btn_user).setOnClickListener(clickListener);
    }
}
