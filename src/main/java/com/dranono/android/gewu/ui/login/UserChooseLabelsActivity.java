/*
 * Screen with a title bar and an exit button that logs the user out. A tap on the exit button goes
 * through clickListener to checkExit, which asks for confirmation. Only the positive button calls
 * logoutRequest, which queues a POST to the logout endpoint. jsonObjectHttpListener then shows a
 * progress dialog while the request runs and, when the reply carries a success flag of 1, clears
 * the in-memory user and the stored login fields before closing the screen. progressDialog is
 * shared by onStart and onFinish as the marker that a dialog is up.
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

public class UserChooseLabelsActivity extends CommonActivity {

    private Toolbar mToolbar;
    private View tv_btn_exit;
    /**
     * Host for the progress dialog; onStart shows one only when this is non-null and not
     * finishing.
     */
    private Activity mContext;

    /**
     * Non-null only while a dialog opened by onStart is showing; onFinish resets it so the next
     * request can open one again.
     */
    private CustomProgressDialogDark progressDialog = null;

    /**
     * 控制
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch on the clicked view's id; only the exit button is handled, and any other id
            // falls into the empty default.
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
        setContentView(R.layout.activity_user_choose_labels);
        //设置状态栏颜色及透明度
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        // initView must run first: CreateControl attaches the listener to tv_btn_exit, which
        // initView looks up, so reversing the calls would dereference a null field.
        initView();
        CreateControl();
    }

    private void initView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("选择您感兴趣的标签");
        initToolbarNav(mToolbar);

        tv_btn_exit = findViewById(R.id.tv_btn_exit);

    }

    private void CreateControl(){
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
        // The request id passed here is 0; each listener callback receives it as what but none of
        // them branch on it.
        CallServer.getRequestInstance().add(this,0,request,jsonObjectHttpListener,false,true);
    }

    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {
            // The null check stops a second dialog from stacking on one already shown for an
            // earlier request.
            if(progressDialog==null&&mContext!=null&&!mContext.isFinishing()){
                progressDialog = CustomProgressDialogDark.Init(mContext,null,true,null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            if(progressDialog!=null){
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            final JSONObject jsonObject = response.get();
            try {
                // getInt throws JSONException when success is missing or not numeric; that is
                // caught below, so the screen stays open. Any other number, e.g. 0, also leaves
                // the user and the preferences untouched.
                if(jsonObject.getInt("success")==1){
                    // Each stored login field is overwritten with an empty string rather than
                    // removed, so a later getString with a null default returns "" instead of
                    // null.
                    Myapplication.getInstance().setBaseUser(null);
                    //将Spf中存储的用户登录信息清除
                    UserPreference.getInstance().putString("userid","");
                    UserPreference.getInstance().putString("username","");
                    UserPreference.getInstance().putString("userphone","");
                    UserPreference.getInstance().putString("password","");
                    UserPreference.getInstance().putString("cookie","");
                    // The screen closes only after a confirmed logout; a rejected or unparsable
                    // reply leaves it open.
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
