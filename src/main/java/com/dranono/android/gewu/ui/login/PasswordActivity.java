/*
 * Runs a change-password screen that checks the user's input, posts the old and new password along
 * with a captcha, and then logs in again with the new password. onActivityCreate builds the view,
 * binds the listeners and loads a captcha image. Tapping submit validates the fields into member
 * strings and asks for confirmation; submitRequest then posts those strings with the stored
 * session cookie. When the server returns code 1, loginStart sends a login request, and
 * objectListener saves the returned profile and cookie to UserPreference before closing the
 * screen. The JSON and login listeners share progressDialog, so only one progress dialog shows at
 * a time.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.Myapplication;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.model.UserBaseInfo;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.CallServerFragment;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.nohttp.JavaBeanRequest;
import com.dranono.android.gewu.ui.view.PasswordEye;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends CommonActivity {
    /**
     * Holds the activity itself; the listeners check that it is not finishing before they open a
     * progress dialog.
     */
    private Activity mContext;
    /**
     * Null means no progress dialog is showing. onStart sets it and onFinish clears it.
     */
    private CustomProgressDialogDark progressDialog = null;
    //Header
    private Toolbar mToolbar;
    // 修改密码
    private String oldPassword;
    /**
     * Old-password field, read into oldPassword on each validation.
     */
    private EditText moldPassword;
    private EditText mEtPassword;
    private EditText mEtPasswordConfirm;
    private EditText mYzm;
    private ImageView ivAuthPic;
    private Button tv_btn_submit;
    /**
     * The three eye views are visible only while their matching password field has focus; see
     * focusChangeListener.
     */
    private View new_password_eye;
    private View old_password_eye;
    private View rep_password_eye;
    /**
     * Set by checkInputIsCorrect and read later by submitRequest, by loginStart and by the saved
     * "password" preference, so all three use the text as it was when submit was tapped.
     */
    private String strPassword;
    private String strPasswordConfirm;
    /**
     * Captcha image address. getCaptcha loads it when the screen opens and each time the user taps
     * the image or its reload button.
     */
    private String url = "http://service.example/public/captcha";
    /**
     * Captcha text as entered, sent as the "captcha" parameter.
     */
    private String strYzm;

    /**
     * Per-check results. A run stops at the first failing check, so later flags keep their old
     * values; the overall result is still false because the failing flag is false.
     */
    private boolean correctFlag,correctFlagChildren1, correctFlagChildren2, correctFlagChildren3, correctFlagChildren4;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        mContext = this;
        setContentView(R.layout.activity_password);
        //状态栏颜色初始化
        int mStatusBarColor = ContextCompat.getColor(this, R.color.colorPrimary);

        // Alpha value from resources, passed with the primary colour to tint the status bar.
        int myAlpha = getResources().getInteger(R.integer.myAlpha);

        StatusBarUtil.setColor(this, mStatusBarColor, myAlpha);
        // Must run after setContentView, because initView looks up views in this layout.
        initView();
    }

    private void initView() {
        //设置Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView)findViewById(R.id.toolbarTit)).setText(R.string.passwordmodify);
        // Hands the toolbar to initToolbarNav, inherited from CommonActivity.
        initToolbarNav(mToolbar);
        moldPassword = (EditText)findViewById(R.id.old_password);
        mEtPassword = (EditText) findViewById(R.id.new_password);
        mEtPasswordConfirm = (EditText) findViewById(R.id.rep_password);
        mYzm = (EditText)findViewById(R.id.et_auth);
        tv_btn_submit = (Button) findViewById(R.id.tv_btn_submit);
        new_password_eye = findViewById(R.id.new_password_eye);
        old_password_eye = findViewById(R.id.old_password_eye);
        rep_password_eye = findViewById(R.id.rep_password_eye);

        //设置页面监听器
        CreateControl();
        // Requests the first captcha image as soon as the view is set up; the bitmap arrives later
        // in bitmapListener.
        getCaptcha();
        ivAuthPic = (ImageView) findViewById(R.id.ivAuthPic);
        TextView btnChangeaAuthPic = (TextView) findViewById(R.id.btnChangeaAuthPic);
        // The text button and the image itself both trigger a new captcha request.
        btnChangeaAuthPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCaptcha();
            }
        });
        ivAuthPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCaptcha();
            }
        });
    }

    /**
     * One listener serves the submit button and all three eye views, choosing the action by view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //小眼睛
                case R.id.old_password_eye:
                    // The icon is looked up inside the tapped eye view, so each eye flips only its
                    // own field and icon.
                    PasswordEye.toggle(moldPassword, (ImageView) v.findViewById(R.id.bt_pwd_eye1));
                    break;
                case R.id.new_password_eye:
                    PasswordEye.toggle(mEtPassword, (ImageView) v.findViewById(R.id.bt_pwd_eye2));
                    break;
                case R.id.rep_password_eye:
                    PasswordEye.toggle(mEtPasswordConfirm, (ImageView) v.findViewById(R.id.bt_pwd_eye3));
                    break;
                //提交
                case R.id.tv_btn_submit:
                    checkSubmit();
                    break;
            }
        }
    };

    /**
     * Showing the eye on focus and hiding it with GONE on blur means only the field being edited
     * offers the visibility toggle.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.old_password:
                    if (hasFocus) {
                        old_password_eye.setVisibility(View.VISIBLE);
                    } else {
                        old_password_eye.setVisibility(View.GONE);
                    }
                    break;
                case R.id.new_password:
                    if (hasFocus) {
                        new_password_eye.setVisibility(View.VISIBLE);
                    } else {
                        new_password_eye.setVisibility(View.GONE);
                    }
                    break;
                case R.id.rep_password:
                    if (hasFocus) {
                        rep_password_eye.setVisibility(View.VISIBLE);
                    } else {
                        rep_password_eye.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Depends on initView having bound every view first; it would hit null references if called
     * earlier.
     */
    private void CreateControl() {
        tv_btn_submit.setOnClickListener(clickListener);
        old_password_eye.setOnClickListener(clickListener);
        new_password_eye.setOnClickListener(clickListener);
        rep_password_eye.setOnClickListener(clickListener);
        moldPassword.setOnFocusChangeListener(focusChangeListener);
        mEtPassword.setOnFocusChangeListener(focusChangeListener);
        mEtPasswordConfirm.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * 提交对话框
     */
    public void checkSubmit() {
        //检查输入是否正确，再弹出提交对话框
        if (!checkInputIsCorrect())
            return;

        // The confirmation dialog appears only after validation passes. Only the positive button
        // sends the request, so cancelling sends nothing.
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
        // Snapshots all four fields into members, so the submitted values are the ones that were
        // validated, not any later edits.
        oldPassword = moldPassword.getText().toString();
        strPassword = mEtPassword.getText().toString();
        strPasswordConfirm = mEtPasswordConfirm.getText().toString();
        strYzm = mYzm.getText().toString();
        // 验证旧密码非空

        if (TextUtils.isEmpty(oldPassword.trim())) {
            // The first failing check shows its toast and skips every later check, so the user
            // sees one message per tap.
            ToastUtil.getShortToastByString(PasswordActivity.this, "旧密码不能为空");
            correctFlagChildren1 = false;
        } else {
            correctFlagChildren1=true;

            //验证新密码格式是否正确
            //判断是否符合密码规范
            if (TextUtils.isEmpty(strPassword.trim())
                    || strPassword.trim().length() > 30
                    ||strPassword.trim().length() < 6)
            {
                // Length is measured on the trimmed text and must be 6 to 30 inclusive; for
                // example, "  abc12  " trims to 5 characters and is rejected.
                ToastUtil.getShortToastByString(PasswordActivity.this, "新密码长度不对");
                correctFlagChildren2 = false;
            }
            else
            {
                correctFlagChildren2 = true;
                //验证两次密码是否一致
                if (!strPassword.equals(strPasswordConfirm)) {
                    // The comparison uses the untrimmed strings, so "abc123 " and "abc123" count
                    // as different.
                    ToastUtil.getShortToastByString(PasswordActivity.this, "两次密码不一致");
                    correctFlagChildren3 = false;
                }else
                {
                    correctFlagChildren3=true;

                    // 验证验证码非空
                    if (TextUtils.isEmpty(strYzm.trim())) {
                        ToastUtil.getShortToastByString(PasswordActivity.this, "验证码不能为空");
                        correctFlagChildren4 = false;
                    }else
                    {
                        correctFlagChildren4 = true;
                    }
                }
            }
        }
        // True only when all four checks ran in this call and passed.
        correctFlag =  (correctFlagChildren1 && correctFlagChildren2 && correctFlagChildren3 && correctFlagChildren4);
        return  correctFlag;
    }

    /**
     * 一般JSONObject请求
     */

    private HttpListener<JSONObject> jsonObjectHttpListener = new HttpListener<JSONObject>() {

        @Override
        public void onStart(int what) {
            // Opens the dialog only when none is showing and the activity is still alive, which
            // avoids showing a dialog on a closing window.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null,true,null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // Clearing the reference lets the next request's onStart open a fresh dialog.
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject jsonObject = response.get();
            try {
                // If "success" or "message" is missing, JSONException is printed and no toast is
                // shown.
                int successCode = jsonObject.getInt("success");
                String message = jsonObject.getString("message");
                // 修改成功后重新登录
                if(successCode==1) {
                    // A changed password invalidates the stored login, so code 1 starts a new
                    // login with strPassword.
                    loginStart();
                }
                if(successCode==0) {
                    ToastUtil.getShortToastByString(PasswordActivity.this, message);
                }
                // Code -1 means the server treated the session cookie as not logged in.
                if(successCode==-1) {
                    ToastUtil.getShortToastByString(PasswordActivity.this, "您尚未登录，请先登录！");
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
     * 一般Image请求
     */
    private HttpListener<Bitmap> bitmapListener = new HttpListener<Bitmap>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onSucceed(int what, Response<Bitmap> response) {
            // Only a successful load replaces the image; the other callbacks do nothing.
            ivAuthPic.setImageBitmap(response.get());
        }

        @Override
        public void onFailed(int what, Response<Bitmap> response) {

        }
    };

    /**
     * 一般Bean请求
     */
    private HttpListener<UserBaseInfo> objectListener = new HttpListener<UserBaseInfo>() {

        @Override
        public void onStart(int what) {
            // Same progress-dialog handling as jsonObjectHttpListener, sharing the same
            // progressDialog field.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null,true,null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<UserBaseInfo> response) {
            // The login response is parsed into UserBaseInfo by JavaBeanRequest; success and
            // message come from that object.
            UserBaseInfo info = response.get();
            int successCode = info.getSuccess();
            String message = info.getMessage();
            if (successCode == 1) {
                // 登录成功，先将用户的基本信息保存到用户偏好持久化存储
                String username = info.getUser_name();
                String userid = info.getUser_id();
                String userphone= info.getUser_phone();
                int uservalidated=info.getUser_validated();
                String usertruename=info.getUser_truename();
                String usernickname=info.getUser_nickname();
                String userico=info.getUser_ico();
                //保存到用户偏好
                Myapplication.getInstance().setBaseUser(info);
                UserPreference.getInstance().putString("userid",userid);
                UserPreference.getInstance().putString("username",username);
                UserPreference.getInstance().putString("userphone",userphone);
                UserPreference.getInstance().putInt("uservalidated",uservalidated);
                UserPreference.getInstance().putString("usertruename",usertruename);
                UserPreference.getInstance().putString("usernickname",usernickname);
                UserPreference.getInstance().putString("userico",userico);
                // Saves the new password that was validated and sent, not whatever is in the field
                // now.
                UserPreference.getInstance().putString("password",strPassword);
                // Stores the first cookie of the login response as "name=value". submitRequest and
                // getCaptcha send this value as their Cookie header.
                UserPreference.getInstance().putString("cookie",response.getHeaders().getCookies().get(0).getName() + "="+ response.getHeaders().getCookies().get(0).getValue());

                ToastUtil.getShortToastByString(PasswordActivity.this, "密码修改成功");
                // The screen closes only after the new login details are saved.
                finish();
            }
            if(successCode == 0){
                // Code 0 shows the server's own message; any other code is ignored.
                ToastUtil.getShortToastByString(PasswordActivity.this,message);
            }
        }
        @Override
        public void onFailed(int what, Response<UserBaseInfo> response) {
        }
    };
    /**
     * 提交修改请求
     */
    private void submitRequest() {
        String url = "http://service.example/member/ajax_setpass";
        Request<JSONObject> jsonRequest = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        // Sends the stored session cookie; the default null applies when no cookie has been saved
        // yet.
        jsonRequest.addHeader("Cookie", UserPreference.getInstance().getString("cookie",null));
        // Forces a network call, so a cached response cannot stand in for the password change.
        jsonRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        jsonRequest.add("captcha", strYzm);
        // The server expects the old password as "password" and the new one as "password1"; the
        // confirmation text is not sent.
        jsonRequest.add("password", oldPassword);
        jsonRequest.add("password1", strPassword);
        CallServer.getRequestInstance().add(this, 0, jsonRequest, jsonObjectHttpListener, false, true);
    }

    /**
     * 获取验证码
     */

    private void getCaptcha() {
        // Uses the captcha address held in the url field; the stored cookie is sent with it too.
        Request<Bitmap> bitmapRequest = NoHttp.createImageRequest(url, RequestMethod.GET);
        bitmapRequest.addHeader("Cookie", UserPreference.getInstance().getString("cookie",null));
        CallServer.getRequestInstance().add(this, 0, bitmapRequest, bitmapListener, false, true);
    }

    private void loginStart() {
        // 从用户偏好获取用户名或手机号
        String userPhone = UserPreference.getInstance().getString("userphone",null);
        String userAccount =  UserPreference.getInstance().getString("username",null);
        String loginNeedName;
        // Logs in with the saved user name, falling back to the saved phone number when the name
        // is null or empty.
        if(TextUtils.isEmpty(userAccount))
            loginNeedName=userPhone;
        else
            loginNeedName=userAccount;


        // 发起登录请求
        String url = "http://service.example/appact/login";
        Request<UserBaseInfo> userRequest = new JavaBeanRequest<>(url, RequestMethod.POST, UserBaseInfo.class);
        userRequest.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        userRequest.add("username",loginNeedName);
        userRequest.add("password",strPassword);
        // Sent with request id 1 through CallServerFragment rather than CallServer, using
        // different flags from the other requests.
        CallServerFragment.getRequestInstance().add(this, 1, userRequest, objectListener, true, true);
    }
}
