/*
 * Screen with a toolbar titled "提问" and an exit control that logs the user out. Tapping exit opens
 * a confirmation dialog, and confirming POSTs to the logout endpoint with a progress dialog shown
 * while the request runs. On a reply whose success is 1, it clears the application's user and the
 * stored id, name, phone, password and cookie, then finishes.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.Myapplication;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAskActivity extends CommonActivity {
    private Toolbar mToolbar;
    /**
     * Set in onActivityCreate; the progress dialog needs it to be non-null and not finishing.
     */
    private Activity mContext;
    private View tv_btn_exit;//退出登录
    /**
     * Non-null only while the logout request's dialog is showing.
     */
    private CustomProgressDialogDark progressDialog = null;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mContext = this;

        setContentView(R.layout.activity_user_ask);
        // 初始化沉浸式状态栏
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();

        // Must run after initView, because the exit view it wires up is looked up there.
        CreateControl();
    }


    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.toolbarTit)).setText("提问");
        initToolbarNav(mToolbar);

        tv_btn_exit=findViewById(R.id.tv_btn_exit);
    }

    private void CreateControl() {
        tv_btn_exit.setOnClickListener(clickListener);
    }

    /**
     * Dispatches by view id; only the exit control is handled.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_btn_exit:
                    checkExit();
                    break;
                default:
                    break;
            }
        }
    };
    //退出
    public void checkExit() {
        // Only the positive "退出" button sends the logout request; "取消" just closes the dialog.
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定退出？")
                .positiveText("退出")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        logoutRequest();
                    }
                })
                .show();
    }
    //注销请求
    private void logoutRequest(){
        // Logout POST using what value 0; no Cookie header is added to it.
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://server.example/appact/loginout", RequestMethod.POST);
        CallServer.getRequestInstance().add(this, 0, request, jsonObjectHttpListener, false, true);
    }

    //回调监听
    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
            // Creates and shows a dialog only if none is open and the activity is still alive.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // Dismisses the dialog and resets the field, so a later logout can show a new one.
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            // getInt throws JSONException when "success" is missing or not a number; that is
            // caught and logged, and the stored user is left in place.
            JSONObject object=response.get();
            try {
                if (object.getInt("success")== 1){
                    Myapplication.getInstance().setBaseUser(null);
                    UserPreference.getInstance().putString("userid","");
                    UserPreference.getInstance().putString("username","");
                    UserPreference.getInstance().putString("userphone","");
                    UserPreference.getInstance().putString("password","");
                    // Resetting the cookie to "" makes RegisterFragment's getCaptcha treat it as
                    // empty and store a new session on its next load.
                    UserPreference.getInstance().putString("cookie","");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {

        }
    };

    @Override
    public void finish() {
        super.finish();
    }
}
