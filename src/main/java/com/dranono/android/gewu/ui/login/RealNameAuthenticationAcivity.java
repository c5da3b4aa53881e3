/*
 * Collects a real name, phone number, work unit and ID card number and submits them for identity
 * verification. onActivityCreate tints the status bar and binds the views, and the submit button
 * runs checkSubmit. checkInputIsCorrect checks the fields in order, stops at the first problem and
 * copies the text into member strings. After the user confirms, submitRequest posts those strings
 * with the session cookie. jsonObjectHttpListener shows a progress dialog during the request and
 * closes the screen on success code 1.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.utils.RegexUtils;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthenticationAcivity extends CommonActivity {
    private Activity mContext;
    /**
     * Null means no progress dialog is showing; onStart sets it and onFinish clears it.
     */
    private CustomProgressDialogDark progressDialog = null;
    //Header
    private Toolbar mToolbar;
    private EditText realname;
    private EditText phonenum;//手机号
    private EditText unit;//工作单位
    private EditText ID_number;//身份证号
    private String strrealname;
    private String strphonenum;//手机号
    private String strunit;//工作单位
    private String strID_number;//身份证号
    private Button tv_btn_submit;
    /**
     * Results of the four checks. A run stops at the first failure, so later flags may keep values
     * from an earlier run, but the combined result is still false.
     */
    private boolean correctFlag,correctFlagChildren1, correctFlagChildren2, correctFlagChildren3, correctFlagChildren4;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mContext = this;
        setContentView(R.layout.activity_real_name_authentication_acivity);
        //状态栏颜色初始化
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);

        // Alpha from resources, applied with the primary colour to the status bar.
        int myAlpha = getResources().getInteger(R.integer.myAlpha);

        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        initView();
    }

    private void initView() {
        //设置Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.toolbarTit)).setText(R.string.passwordmodify);
        // Passes the toolbar to initToolbarNav, inherited from CommonActivity.
        initToolbarNav(mToolbar);
        realname = (EditText) findViewById(R.id.realname);
        phonenum = (EditText) findViewById(R.id.phonenum);
        unit = (EditText) findViewById(R.id.unit);
        ID_number = (EditText) findViewById(R.id.ID_number);
        tv_btn_submit = (Button) findViewById(R.id.tv_btn_submit);
        // Must follow the lookups above, because it attaches a listener to tv_btn_submit.
        CreateControl();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //提交
                case R.id.tv_btn_submit:
                    checkSubmit();
                    break;
            }
        }
    };

    private void CreateControl() {
        tv_btn_submit.setOnClickListener(clickListener);
    }

    /**
     * 提交对话框
     */
    public void checkSubmit() {
        //检查输入是否正确，再弹出提交对话框
        if (!checkInputIsCorrect())
            return;

        // Shown only after validation passes. Only the positive button calls submitRequest.
        new MaterialDialog.Builder(this)
                .title(null)
                .content("确定提交修改？")
                .positiveText("提交")
                .negativeColorRes(R.color.dark_text2)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submitRequest();
                    }
                })
                .show();
    }

    /**
     * 检查输入是否正确
     */
    private boolean checkInputIsCorrect() {
        // Copies the fields into members so that submitRequest sends exactly the validated text.
        strrealname = realname.getText().toString();
        strphonenum = phonenum.getText().toString();
        strunit = unit.getText().toString();
        strID_number=ID_number.getText().toString();

        // 验证真实姓名非空

        if (TextUtils.isEmpty(strrealname.trim())) {
            // Each failing check shows one toast and skips the checks after it.
            ToastUtil.getShortToastByString(RealNameAuthenticationAcivity.this, "真实姓名不能为空");
            correctFlagChildren1 = false;
        } else {
            correctFlagChildren1=true;
            //验证手机号格式是否正确
            if (TextUtils.isEmpty(strphonenum.trim())
                    || !RegexUtils.checkMobile(strphonenum))
            {
                // Blank text is rejected first. Otherwise RegexUtils.checkMobile gets the
                // untrimmed input, so surrounding spaces are passed on to it.
                ToastUtil.getShortToastByString(RealNameAuthenticationAcivity.this, "手机号格式不对");
                correctFlagChildren2 = false;
            }
            else
            {
                correctFlagChildren2 = true;
                //验证工作单位非空
                if (TextUtils.isEmpty(strunit.trim())) {
                    // The unit must contain non-space text; the toast tells users to type a
                    // placeholder when they have none.
                    ToastUtil.getShortToastByString(RealNameAuthenticationAcivity.this, "工作单位项不能为空，哪怕填写”无“");
                    correctFlagChildren3 = false;
                }else
                {
                    correctFlagChildren3=true;

                    // 验证身份证

                    if (TextUtils.isEmpty(strID_number.trim())
                            || !RegexUtils.checkIdCard(strID_number))
                    {
                        // The ID number goes untrimmed to RegexUtils.checkIdCard after the blank
                        // check.
                        ToastUtil.getShortToastByString(RealNameAuthenticationAcivity.this, "身份证号格式不对");
                        correctFlagChildren4 = false;
                    }
                    else
                    {
                        correctFlagChildren4 = true;

                    }
                }
            }
        }
        // True only when every check in this call passed.
        correctFlag =  (correctFlagChildren1 && correctFlagChildren2 && correctFlagChildren3 && correctFlagChildren4);
        return  correctFlag;
    }

    /**
     *
     * 一般JSONObject请求
     */
    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {
            // Opens a dialog only if none is showing and the activity is not finishing.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null,true,null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // Resetting to null lets a later request show its own dialog.
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                // If the reply lacks "success" or "message", the exception is printed and the user
                // sees nothing.
                int successCode = jsonObject.getInt("success");
                String message = jsonObject.getString("message");
                // 提交成功
                if(successCode==1) {
                    // On code 1 the user is told to wait for review and the screen closes.
                    ToastUtil.getShortToastByString(RealNameAuthenticationAcivity.this, "提交成功，请耐心等待审核！");
                    finish();
                }
                if(successCode==0) {
                    ToastUtil.getShortToastByString(RealNameAuthenticationAcivity.this, message);
                }
                // Code -1 means the stored cookie was not accepted as a logged-in session.
                if(successCode==-1) {
                    ToastUtil.getShortToastByString(RealNameAuthenticationAcivity.this, "您尚未登录，请先登录！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }
    };



    /**
     * 提交认证请求
     */
    private void submitRequest() {
        String url = "http://service.example/member/ajax_auth";
        Request<JSONObject> jsonRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // Sends the cookie saved at login; the default null applies when none is stored.
        jsonRequest.addHeader("Cookie", UserPreference.getInstance().getString("cookie",null));
        // Forces a network request so no cached reply is used.
        jsonRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Server parameter names for the name, phone, ID card and unit values.
        jsonRequest.add("user_truename", strrealname );
        jsonRequest.add("user_phone", strphonenum);
        jsonRequest.add("user_idcard", strID_number);
        jsonRequest.add("user_unit", strunit);
        CallServer.getRequestInstance().add(this, 0, jsonRequest, jsonObjectHttpListener, false, true);
    }



}
