/*
 * Screen titled for the user that offers logout behind a confirmation dialog. The exit button's
 * click reaches checkExit, and confirming calls logoutRequest, which hands a POST for the logout
 * endpoint to the shared request queue. The listener wraps that request in a progress dialog and,
 * only when the JSON reply has success equal to 1, drops the in-memory user, blanks the saved
 * login fields and finishes the activity. progressDialog links onStart and onFinish by recording
 * whether a dialog is currently shown.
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

public class UserInfoActivity extends CommonActivity {

    private Toolbar mToolbar;
    private View tv_btn_exit;
    /**
     * Used by onStart as the dialog's host; while it is null, no progress dialog is opened.
     */
    private Activity mContext;

    /**
     * Set in onStart and cleared in onFinish, so at most one dialog is tracked per request.
     */
    private CustomProgressDialogDark progressDialog = null;

    /**
     * 控制
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the exit button's id triggers an action; other ids fall to the empty default.
            switch (v.getId()){
                case R.id.tv_btn_exit:
                    checkExit();
                    break;

                default:

                    break;
            }
        }
    };

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_info);
        //设置状态栏颜色及透明度
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
        // The exit button is looked up inside CreateControl, so that call must stay after
        // setContentView or findViewById returns null.
        CreateControl();
    }

    private void initView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("用户");
        initToolbarNav(mToolbar);

    }

    private void CreateControl(){
        tv_btn_exit = findViewById(R.id.tv_btn_exit);
        tv_btn_exit.setOnClickListener(clickListener);
    }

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
                        logoutRequest();
                    }
                })
                .show();
    }

    //请求用户退出
    private void logoutRequest(){
        Request<JSONObject> request = NoHttp.createJsonObjectRequest("http://api.example/appact/loginout", RequestMethod.POST);
        // The request goes out with what set to 0, which the callbacks receive but ignore.
        CallServer.getRequestInstance().add(this,0,request,jsonObjectHttpListener,false,true);
    }

    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {
            // A dialog that is already showing prevents a new one, and a null or finishing host
            // skips showing altogether.
            if(progressDialog==null&&mContext!=null&&!mContext.isFinishing()){
                progressDialog = CustomProgressDialogDark.Init(mContext,null,true,null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after success or failure, so the dialog is dismissed whichever way the request
            // ends.
            if(progressDialog!=null){
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            final JSONObject jsonObject = response.get();
            try {
                // A missing or non-numeric success field throws JSONException, caught below; a
                // value such as 0 skips the whole block, so nothing is cleared and the screen
                // stays.
                if(jsonObject.getInt("success")==1){
                    // The application-wide user goes first, then the five stored fields are set to
                    // "" rather than deleted, so readers must treat an empty string as no value.
                    Myapplication.getInstance().setBaseUser(null);
                    //将Spf中存储的用户登录信息清除
                    UserPreference.getInstance().putString("userid","");
                    UserPreference.getInstance().putString("username","");
                    UserPreference.getInstance().putString("userphone","");
                    UserPreference.getInstance().putString("password","");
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
