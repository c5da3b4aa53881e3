/*
 * Hosts AskAswFragment in fl_container under a tinted status bar, and serves as the login and
 * registration listener for fragments that report success to it. Either success shows a short
 * toast, where the registration toast includes the account, and then closes the activity.
 */
package com.dranono.android.gewu;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.ui.fragment.first.child.AskAswFragment;
import com.dranono.android.gewu.ui.login.LoginFragment;
import com.dranono.android.gewu.ui.login.RegisterFragment;

public class AskListActivity extends CommonActivity implements LoginFragment.OnLoginSuccessListener
,RegisterFragment.OnRegisterSuccessListener{

    private EditText mEtAccount;
    private EditText mEtPassword;
    private Button mBtnLogin;
    private TextView mProtocol;
    private TextView mBtnForget;
    private TextView mBtnRegister;
    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ask_list);
          int mStatusBarColor = ContextCompat.getColor(this,R.color.colorPrimary);
        int myAlpha =getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this,mStatusBarColor,myAlpha);
        // Loaded only on a fresh start; after recreation the fragment manager restores the
        // existing fragment, and loading it again would add a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, AskAswFragment.newInstance());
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
        Toast.makeText(this, "注册成功!" + account, Toast.LENGTH_SHORT).show();
        finish();//销毁这个页面
    }


    @Override
    public void finish() {
        super.finish();
    }
}
