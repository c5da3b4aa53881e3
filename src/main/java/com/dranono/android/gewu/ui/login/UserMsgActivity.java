/*
 * Message screen that marks one entry with a dot badge and lets the user log out from it.
 * onActivityCreate records the activity as mContext, applies the layout and status bar color, then
 * initView finds the views and CreateControl wires the exit button. Tapping exit opens a
 * confirmation dialog whose positive button posts a logout request. The listener shows a progress
 * dialog during the call and, on a reply with success equal to 1, clears the cached user and the
 * stored login fields and finishes the screen.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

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

public class UserMsgActivity extends CommonActivity {

    /**
     * Badge view whose dot is shown as soon as the screen is built.
     */
    private BGABadgeTextView mTestBtv;
    private Toolbar mToolbar;
    private View tv_btn_exit;
    /**
     * Assigned at the start of onActivityCreate so the listener's onStart has a live host for the
     * progress dialog.
     */
    private Activity mContext;

    /**
     * Tracks the dialog opened by onStart; onFinish sets it back to null.
     */
    private CustomProgressDialogDark progressDialog = null;

    /**
     * 控制
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch by view id; the exit button is the only handled case.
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
        // Set before anything else, so it is already available when a request later starts.
        mContext = this;
        setContentView(R.layout.activity_user_msg);
        //设置状态栏颜色及透明度
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int myAlpha = getResources().getInteger(R.integer.myAlpha);
        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
        // CreateControl relies on tv_btn_exit found in initView, so the order of these two calls
        // matters.
        CreateControl();
    }

    private void initView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTit = (TextView) findViewById(R.id.toolbarTit);
        toolbarTit.setText("消息");
        initToolbarNav(mToolbar);

        mTestBtv = (BGABadgeTextView) findViewById(R.id.zanhasBga);
        // showCirclePointBadge draws a plain dot without a count.
        mTestBtv.showCirclePointBadge();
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
        // what is 0 for this request and is passed back to every callback unused.
        CallServer.getRequestInstance().add(this,0,request,jsonObjectHttpListener,false,true);
    }

    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {
            // Shows the dialog only when none is showing yet and the host exists and is not
            // finishing.
            if(progressDialog==null&&mContext!=null&&!mContext.isFinishing()){
                progressDialog = CustomProgressDialogDark.Init(mContext,null,true,null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // Reached whether the request succeeded or failed, so the dialog is always dismissed
            // here if one was opened.
            if(progressDialog!=null){
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            final JSONObject jsonObject = response.get();
            try {
                // getInt throws JSONException when success is absent or not a number, which is
                // caught and printed; any value other than 1 leaves the session as it is.
                if(jsonObject.getInt("success")==1){
                    // Stored login fields are overwritten with empty strings rather than removed,
                    // so a lookup with a null default afterwards yields "".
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
