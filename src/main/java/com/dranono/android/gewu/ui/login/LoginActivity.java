/*
 * Hosts the login flow: on first creation it places LoginFragment in fl_container, and on
 * recreation it relies on the restored fragment instead of adding a second one. Each of its three
 * fragment callbacks shows a toast and finishes the activity, so login, registration and label
 * choice all end it.
 */
package com.dranono.android.gewu.ui.login;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;

public class LoginActivity extends CommonActivity implements LoginFragment.OnLoginSuccessListener,
        RegisterFragment.OnRegisterSuccessListener, ChooseLabelsFragment.OnChooseLabelsListener {

    private Button mBtnLogin;
    private TextView mBtnForget;
    private TextView mBtnRegister;

    private EditText mEtAccount;
    private EditText mEtPassword;
    private TextView mProtocol;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        //取色
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        // Tints the status bar with the primary color at the alpha given by the myAlpha integer
        // resource.
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);

        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, LoginFragment.newInstance());
        }
        initView();
    }

    private void initView() {
    }

    @Override
    public void onLoginSuccess(String account, String password) {
        Toast.makeText(this, "登录成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onRegisterSuccess(String account) {
        Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onChooseLabelsListener(String account) {
        Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
