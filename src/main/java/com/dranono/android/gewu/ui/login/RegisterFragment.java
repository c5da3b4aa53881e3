/*
 * Runs the registration screen: it collects a phone number, password, password confirmation and
 * captcha text, and it also has an account field. Each field is checked when it loses focus, and
 * the phone, password, confirmation and captcha are checked together when Register is tapped.
 * getCaptcha loads the captcha image over GET and stores the first response cookie in
 * UserPreference; the register POST sends that cookie back so the server can match the captcha to
 * the same session. When the server reports success 1, regStart's listener stores the new user in
 * the application and in preferences, then starts ChooseLabelsFragment. The host context must
 * implement OnRegisterSuccessListener, or onAttach throws.
 */
package com.dranono.android.gewu.ui.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranono.android.gewu.CommonActivity;
import com.dranono.android.gewu.Myapplication;
import com.dranono.android.gewu.R;
import com.dranono.android.gewu.base.BaseBackFragment;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.dialog.CustomProgressDialogDark;
import com.dranono.android.gewu.model.RegisterInfo;
import com.dranono.android.gewu.model.UserBaseInfo;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.CallServerFragment;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.nohttp.JavaBeanRequest;
import com.dranono.android.gewu.utils.RegexUtils;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 注册界面
 */
public class RegisterFragment extends BaseBackFragment {
    private EditText mPhone;//手机号
    private EditText mEtAccount;//账号
    private EditText mEtPassword;//密码
    private EditText mEtPasswordConfirm;//密码确认
    private EditText mEtMail;//邮箱
    private EditText mYzm;//验证码
    private Button mBtnRegister;
    private TextView mBtnLogin;
    private TextView mProtocol;//服务条款
    private Activity mContext;
    private TextView et_phone_tip, et_account_tip, et_password_tip, et_password_confirm_tip,et_auth_tip;
    /**
     * Snapshots of the field text. Both the focus listener and checkInputIsCorrect refresh them,
     * and regStart sends whatever they hold, so they must be refreshed just before each request.
     */
    private String strPhone, strAccount, strPassword, strPasswordConfirm, strYzm;
    private CommonActivity mActivity;
    /**
     * checkInputIsCorrect sets numbers 1, 3, 4 and 5 and combines them into correctFlag.
     */
    private boolean correctFlagChildren1, correctFlagChildren2, correctFlagChildren3, correctFlagChildren4,correctFlagChildren5;//每项是否符合规。
    private boolean correctFlag;
    boolean isMale;
    int[] array = {R.drawable.img_1, R.drawable.img_2, R.drawable.img_3};
    private ImageView ivAuthPic;//验证码图片
    /**
     * Set in onAttach from the host context and cleared again in onDetach.
     */
    private OnRegisterSuccessListener mOnRegisterSuccessListener;
    /**
     * Captcha image endpoint used by every getCaptcha call.
     */
    private String url = "http://server.example/public/captcha";
    /**
     * Non-null only while the register request's dialog is showing. onStart creates a dialog only
     * when this is null, and onFinish resets it.
     */
    private CustomProgressDialogDark progressDialog = null;

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        // Starts from the base animator and replaces only its enter and exit animations.
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(R.anim.h_fragment_enter);
        fragmentAnimator.setExit(R.anim.h_fragment_exit);
        return fragmentAnimator;
    }

    public interface OnRegisterSuccessListener {
        void onRegisterSuccess(String userId);
    }

    /**
     * The Bundle is empty, so the fragment reads no arguments.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time. The message includes the context's toString so the host that
        // is missing the interface can be identified.
        if (!(context instanceof OnRegisterSuccessListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnRegisterSuccessListener");
        }
        this.mOnRegisterSuccessListener = (OnRegisterSuccessListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        initView(view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned here rather than in onCreateView. objectListener.onStart needs it to be
        // non-null and not finishing before it shows a progress dialog.
        this.mContext = getActivity();

    }

    private void initView(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtAccount = (EditText) view.findViewById(R.id.et_account);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);
        mEtPasswordConfirm = (EditText) view.findViewById(R.id.et_password_confirm);
        mYzm= (EditText) view.findViewById(R.id.et_auth);
        mBtnRegister = (Button) view.findViewById(R.id.btn_register);
        mBtnLogin = (TextView) view.findViewById(R.id.btn_login);
        mProtocol = (TextView) view.findViewById(R.id.protocol);
        //再用户点击编辑框修改信息的时候，提示，错误信息才消失。
        et_phone_tip = (TextView) view.findViewById(R.id.et_phone_tip);
        et_account_tip = (TextView) view.findViewById(R.id.et_account_tip);
        et_password_tip = (TextView) view.findViewById(R.id.et_password_tip);
        et_password_confirm_tip = (TextView) view.findViewById(R.id.et_password_confirm_tip);
        et_auth_tip=(TextView) view.findViewById(R.id.et_auth_tip);

        ((TextView)view.findViewById(R.id.toolbarTit)).setText(R.string.register);
        initToolbarNav(toolbar);

        // 显示粗体
        mBtnLogin.getPaint().setFakeBoldText(true);
        // One shared listener serves all five fields and tells them apart by view id.
        mPhone.setOnFocusChangeListener(focusChangeListener);//edittext焦点改变动作
        mEtAccount.setOnFocusChangeListener(focusChangeListener);//edittext焦点改变动作
        mEtPassword.setOnFocusChangeListener(focusChangeListener);//edittext焦点改变动作
        mEtPasswordConfirm.setOnFocusChangeListener(focusChangeListener);//edittext焦点改变动作
        mYzm.setOnFocusChangeListener(focusChangeListener);

        // 注册
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when every checked field passes, but the soft keyboard
                // is hidden in either case.
                if (checkInputIsCorrect()) {
                    regStart();
                }
                hideSoftInput();
            }
        });
        // 登录
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to login just pops this screen through the activity's back handling.
                _mActivity.onBackPressed();
            }
        });
        // 协议
        mProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ProtocolFragment.newInstance());
            }
        });

        //获取验证码图片
        getCaptcha();

        ivAuthPic= (ImageView) view.findViewById(R.id.ivAuthPic);
        TextView btnChangeaAuthPic=(TextView)view.findViewById(R.id.btnChangeaAuthPic);
        // Tapping either the refresh text or the image itself fetches a new captcha image.
        btnChangeaAuthPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCaptcha();
            }
        });
        ivAuthPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCaptcha();
            }
        });

    }

    //edittext焦点改变动作
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Every focus change rereads all five fields, not only the view whose focus changed.
            strPhone = mPhone.getText().toString();
            strAccount = mEtAccount.getText().toString();
            strPassword = mEtPassword.getText().toString();
            strPasswordConfirm = mEtPasswordConfirm.getText().toString();
            strYzm = mYzm.getText().toString();

            // On focus loss the field is validated and its tip shows an error. On focus gain the
            // tip is only cleared, so an error stays visible until the user returns to that field.
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.et_phone:
                        if (RegexUtils.checkMobile(strPhone) != true) {
                            et_phone_tip.setText("手机号输入错误!");
                        } else {
                            et_phone_tip.setText(null);
                        }
                        break;

                    case R.id.et_account:
                        // The length is measured after trimming and must be 6 to 30. For example,
                        // "abc" gives 3 and shows the error, while "  abcdef  " trims to 6 and
                        // passes.
                        if (TextUtils.isEmpty(strAccount.trim()) || strAccount.trim().length() > 30 || strAccount.trim().length() < 6) {
                            et_account_tip.setText("用户名长度不对!");
                        } else {
                            et_account_tip.setText(null);
                        }
                        break;
                    case R.id.et_password:
                        // The trimmed password must be 4 to 30 characters long.
                        if (TextUtils.isEmpty(strPassword.trim()) || (strPassword.trim().length() > 30 || strPassword.trim().length() < 4)) {
                            et_password_tip.setText("密码长度不对!");
                        } else {
                            et_password_tip.setText(null);
                        }
                        break;
                    case R.id.et_password_confirm:
                        // The comparison is exact and untrimmed, so "abcd " against "abcd" counts
                        // as a mismatch even though both pass the trimmed length check.
                        if (strPassword.equals(strPasswordConfirm) != true) {
                            et_password_confirm_tip.setText("两次密码不一致!");
                        } else {
                            et_password_confirm_tip.setText(null);
                        }
                        break;
                    case R.id.et_auth:
                        if (TextUtils.isEmpty(strYzm.trim())) {
                            et_auth_tip.setText("验证码不能为空!");
                        } else {
                            et_auth_tip.setText(null);
                        }
                        break;
                    default:
                        break;
                }
            }else {
                switch (v.getId()) {
                    case R.id.et_phone:
                        et_phone_tip.setText(null);
                        break;
                    case R.id.et_account:
                        et_account_tip.setText(null);
                        break;
                    case R.id.et_password:
                        et_password_tip.setText(null);
                        break;
                    case R.id.et_password_confirm:
                        et_password_confirm_tip.setText(null);
                        break;
                    case R.id.et_auth:
                        et_auth_tip.setText(null);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    //检查注册输入信息是否正确
    private boolean checkInputIsCorrect() {
        // Rereads the fields so the flags, and the values regStart sends, match the current text
        // rather than the last focus change.
        strPhone = mPhone.getText().toString();
        strAccount = mEtAccount.getText().toString();
        strPassword = mEtPassword.getText().toString();
        strPasswordConfirm = mEtPasswordConfirm.getText().toString();
        strYzm = mYzm.getText().toString();

        //-----------------手机号
        if (RegexUtils.checkMobile(strPhone) != true) {
            et_phone_tip.setText("手机号格式不对!");
            correctFlagChildren1 = false;
        } else {
            et_phone_tip.setText(null);
            correctFlagChildren1 = true;
        }

        //-----------------密码
        if (TextUtils.isEmpty(strPassword.trim()) || (strPassword.trim().length() > 30 || strPassword.trim().length() < 4)) {
            et_password_tip.setText("密码长度不对!");
            correctFlagChildren3 = false;
        } else {
            et_password_tip.setText(null);
            correctFlagChildren3 = true;
        }
        //-----------------确认密码
        if (strPassword.equals(strPasswordConfirm) != true) {
            et_password_confirm_tip.setText("两次密码不一致!");
            correctFlagChildren4 = false;
        } else {
            et_password_confirm_tip.setText(null);
            correctFlagChildren4 = true;
        }

        if (TextUtils.isEmpty(strYzm.trim())) {
            et_auth_tip.setText("验证码不能为空!");
            correctFlagChildren5 = false;
        } else {
            et_auth_tip.setText(null);
            correctFlagChildren5 = true;
        }

        // The account field is neither checked here nor sent by regStart.
        if (correctFlagChildren1 && correctFlagChildren3 && correctFlagChildren4&&correctFlagChildren5) {
            correctFlag = true;
        } else {
            correctFlag = false;
        }
        return correctFlag;
    }

    //注册开始
    private void regStart() {
        // POSTs to the register endpoint; JavaBeanRequest turns the reply into a RegisterInfo.
        Request<RegisterInfo> request = new JavaBeanRequest<RegisterInfo>("http://server.example/appact/reg", RequestMethod.POST,RegisterInfo.class);
        // Sends the session cookie that getCaptcha stored, so the server can tie the captcha
        // answer to the image it issued.
        request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        // Always goes to the network, with no cached reply.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Only the password, phone and captcha are sent. The request uses what value 1, and the
        // results come back through objectListener.
        request.add("user_password", strPassword);
        request.add("user_phone", strPhone);
        request.add("captcha",strYzm);
        // 添加到请求队列
        CallServerFragment.getRequestInstance().add(mActivity, 1, request, objectListener, true, true);
    }

    //回调监听
    private HttpListener<RegisterInfo> objectListener = new HttpListener<RegisterInfo>() {
        @Override
        public void onStart(int what) {
            // Shows a dialog only when none is open and the activity exists and is not finishing.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null, true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onSucceed(int what, Response<RegisterInfo> response) {
            // The success field decides the outcome: 1 saves the user and moves on, 0 shows the
            // server's message as a toast, and any other value does nothing.
            RegisterInfo info = response.get();
            int successCode = info.getSuccess();
            String message = info.getMessage();
            if (successCode == 1) {
                // The in-memory user carries only the id, the success code and the phone.
                UserBaseInfo baseUser=new UserBaseInfo();
                baseUser.setUser_id(info.getUser_id());
                baseUser.setSuccess(info.getSuccess());
                baseUser.setUser_phone(info.getUser_phone());
                Myapplication.getInstance().setBaseUser(baseUser);

                // Name fields are stored blank because registration collects no names. The
                // password is stored as typed.
                UserPreference.getInstance().putString("userid",info.getUser_id());
                UserPreference.getInstance().putString("userphone",info.getUser_phone());
                UserPreference.getInstance().putString("username","");
                UserPreference.getInstance().putString("userico",info.getUser_ico());
                UserPreference.getInstance().putString("usernickname","");
                UserPreference.getInstance().putString("usertruename","");
                UserPreference.getInstance().putString("password",strPassword);
                // After a successful registration, the label-choosing screen is started on top of
                // this one.
                RegisterFragment.this.start(ChooseLabelsFragment.newInstance());
            }
            if (successCode==0){
                ToastUtil.getShortToastByString(getContext(),message);
            }
        }

        @Override
        public void onFailed(int what, Response<RegisterInfo> response) {

        }

        @Override
        public void onFinish(int what) {
            // Dismisses the dialog and clears the field, so the next request's onStart can show a
            // new one.
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }
    };
    //请求验证码图片，并把服务器返回的session存入cookie，注册时带上
    private void getCaptcha() {
        // Image request, so response.get() in bitmapListener yields a Bitmap.
        Request<Bitmap> request = NoHttp.createImageRequest(url, RequestMethod.GET);
        // The first call has no stored cookie and goes without one; later refreshes reuse the
        // stored session.
        if (!TextUtils.isEmpty(UserPreference.getInstance().getString("cookie", null))) {
            request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
        }
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        // Uses what value 0 and goes through CallServer, while the register request uses
        // CallServerFragment.
        CallServer.getRequestInstance().add(mActivity, 0, request, bitmapListener, false, true);
    }

    //回调监听
    private HttpListener<Bitmap> bitmapListener = new HttpListener<Bitmap>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<Bitmap> response) {
            ivAuthPic.setImageBitmap(response.get());
            // Saves the first response cookie as "name=value", but only while no cookie is stored.
            // Refreshing the image therefore keeps the same session, and UserAskActivity's logout
            // resets it to "", which makes the next captcha store a fresh one.
            if (TextUtils.isEmpty(UserPreference.getInstance().getString("cookie", null))) {
                UserPreference.getInstance().putString("cookie", response.getHeaders().getCookies().get(0).getName() + "=" + response.getHeaders().getCookies().get(0).getValue());
            }
            if (response.getHeaders().getResponseCode() == 200) {
            }
        }

        @Override
        public void onFailed(int what, Response<Bitmap> response) {

        }

        @Override
        public void onFinish(int what) {

        }


    };


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the keyboard whenever this fragment becomes hidden.
        if (hidden) {
            hideSoftInput();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference taken in onAttach.
        mOnRegisterSuccessListener = null;
    }

}
