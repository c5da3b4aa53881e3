/*
 * Implements a login screen that pre-fills the account field from stored preferences, checks that
 * account and password are not blank, and posts them to a login endpoint. The response goes to
 * objectListener, which shows a progress dialog while the request runs. On success it copies the
 * user's fields into the application object and UserPreference, then reports to the host activity
 * through OnLoginSuccessListener. The host must implement that interface or attaching fails, and
 * mContext is only set in onActivityCreated, so the dialog can appear only after that point.
 * Register and forget-password links push their own fragments.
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
import com.dranono.android.gewu.model.UserBaseInfo;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.CallServerFragment;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.nohttp.JavaBeanRequest;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LoginFragment extends BaseBackFragment {

    private CommonActivity mActivity;
    private Activity mContext;
    /**
     * Non-null only while a dialog is showing; onStart creates it only when this is null and
     * onFinish resets it, which keeps one dialog per request.
     */
    private CustomProgressDialogDark progressDialog=null;
    private String url = "http://db.example/public/captcha";
    private String kunCookie;


    /**
     * Set in onAttach and cleared in onDetach, so it is valid only while the fragment is attached.
     */
    private OnLoginSuccessListener mOnLoginSuccessListener;
    private EditText mEtAccount, mEtPassword,mYzm;
    private Button mBtnLogin;
    private ImageView ivAuthPic;

    private TextView mBtnRegister,mBtnForget, mProtocol;
    /**
     * Captured when the login button is clicked and read later by loginStart and onSucceed, so the
     * saved password is the one typed at click time.
     */
    private String strAccount, strPassword,strYzm;

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        // Starts from the base animator and replaces only the enter and exit animations with this
        // screen's resources.
        FragmentAnimator fragmentAnimator = super.onCreateFragmentAnimator();
        fragmentAnimator.setEnter(R.anim.h_fragment_enter);
        fragmentAnimator.setExit(R.anim.h_fragment_exit);
        return fragmentAnimator;
    }

    public static LoginFragment newInstance() {

        // The bundle is empty; the fragment takes no arguments.
        Bundle args = new Bundle();

        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 这里的Activity就是外部Activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is the receiver of login results, so attaching to one that does not
        // implement the interface fails immediately with a RuntimeException.
        if (context instanceof OnLoginSuccessListener) {
            mOnLoginSuccessListener = (OnLoginSuccessListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLoginSuccessListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this runs mContext is null, and objectListener.onStart skips the progress dialog.
        mContext=getActivity();
    }

    /**
     * 本地验证
     *
     * @param view
     */
    private void initView(View view) {
        // Both keys are written by objectListener.onSucceed after an earlier login, so on a first
        // launch both are null and the field stays empty.
        String userphone = UserPreference.getInstance().getString("userphone", null);
        String username = UserPreference.getInstance().getString("username", null);
        Toolbar toolbar=(Toolbar)view.findViewById(R.id.toolbar);
        mEtAccount = (EditText) view.findViewById(R.id.et_account);
        mEtPassword = (EditText) view.findViewById(R.id.et_password);

        mBtnLogin = (Button) view.findViewById(R.id.btn_login);
        mBtnRegister = (TextView) view.findViewById(R.id.btn_register);
        mBtnForget=(TextView)view.findViewById(R.id.btn_forget);
        TextView toolbarTit=(TextView)view.findViewById(R.id.toolbarTit);
        toolbarTit.setText(R.string.login);
        initToolbarNav(toolbar);

        // The phone number wins over the username; for example phone "" and username "tom" fills
        // in "tom", while phone "138" fills in "138" whatever the username is.
        if (userphone != null && !userphone.equals("")) {
            mEtAccount.setText(userphone);
        } else if (username != null && !username.equals("")) {
            mEtAccount.setText(username);
        }

        mBtnRegister.getPaint().setFakeBoldText(true);
        mBtnForget.getPaint().setFakeBoldText(true);


        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strAccount = mEtAccount.getText().toString();
                strPassword = mEtPassword.getText().toString();


                // Trimming is used only for the blank check; the untrimmed text is what gets sent,
                // so " tom " passes and is posted with its spaces.
                if (TextUtils.isEmpty(strAccount.trim())) {
                    ToastUtil.getShortToastByString(getContext(), "用户名不能为空!");
                } else if (TextUtils.isEmpty(strPassword.trim())) {
                    ToastUtil.getShortToastByString(getContext(), "密码不能为空!");
                } else {
                    // The request is queued first, then the keyboard is hidden so it does not
                    // cover the progress dialog.
                    loginStart();
                    hideSoftInput();
                }
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(RegisterFragment.newInstance());
            }
        });
        mBtnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ForgetFragment.newInstance());
            }
        });
    }

    private HttpListener<UserBaseInfo> objectListener = new HttpListener<UserBaseInfo>() {
        @Override
        public void onStart(int what) {
            // Also skips the dialog if the activity is finishing, since showing a dialog on a
            // finishing activity can fail.
            if (progressDialog == null && mContext != null && !mContext.isFinishing()) {
                progressDialog = CustomProgressDialogDark.Init(mContext, null,true, null);
                CustomProgressDialogDark.toShow();
            }
        }

        @Override
        public void onFinish(int what) {
            // The dialog is closed through the class's static dismiss method, then the field is
            // cleared so the next request can show a new one.
            if (progressDialog != null) {
                CustomProgressDialogDark.dimiss();
                progressDialog = null;
            }
        }

        @Override
        public void onSucceed(int what, Response<UserBaseInfo> response) {
            UserBaseInfo info = response.get();
            int successCode = info.getSuccess();
            String message=info.getMessage();

            // Only 1 and 0 are handled; any other code leaves the screen unchanged without a
            // message.
            if (successCode == 1) {
                String username = info.getUser_name();
                String userid = info.getUser_id();
                String userphone = info.getUser_phone();
                int uservalidated = info.getUser_validated();
                String usertruename = info.getUser_truename();
                String usernickname = info.getUser_nickname();
                String userico = info.getUser_ico();

                info.setSuccess(successCode);
                // Keeps the whole response object on the application singleton so other screens
                // can read the logged-in user without reloading preferences.
                Myapplication.getInstance().setBaseUser(info);

                // These keys mirror the ones initView reads, so the next time the screen opens the
                // account field is pre-filled with the phone or username saved here.
                UserPreference.getInstance().putString("userid", userid);
                UserPreference.getInstance().putString("username", username);
                UserPreference.getInstance().putString("userphone", userphone);
                UserPreference.getInstance().putInt("uservalidated", uservalidated);
                UserPreference.getInstance().putString("usertruename", usertruename);
                UserPreference.getInstance().putString("usernickname", usernickname);
                UserPreference.getInstance().putString("userico", userico);
                UserPreference.getInstance().putString("password", strPassword);

                // 获取cookie
            UserPreference.getInstance().putString("cookie",response.getHeaders().getCookies().get(0).getName()+"="+
                response.getHeaders().getCookies().get(0).getValue());

                // Called after all preferences are written, so the host can read them when it
                // handles the callback.
                mOnLoginSuccessListener.onLoginSuccess(username, strPassword);
            }
            if (successCode == 0) {
                // On failure code 0 the server's own message is shown as a toast.
                ToastUtil.getShortToastByString(getContext(), message);
            }
        }

        @Override
        public void onFailed(int what, Response<UserBaseInfo> response) {

        }
    };


    /**
     * 登录
     */
    private void loginStart() {
        // POSTs the account and password as form fields and parses the reply into UserBaseInfo;
        // ONLY_REQUEST_NETWORK bypasses any cached response so each click hits the server.
        Request<UserBaseInfo> request = new JavaBeanRequest<UserBaseInfo>("http://db.example/appact/login", RequestMethod.POST, UserBaseInfo.class);
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("username", strAccount);
        request.add("password", strPassword);
        // Request id 1 is passed back as `what` to each objectListener callback.
        CallServerFragment.getRequestInstance().add(mActivity, 1, request,objectListener, true, true);
    }

    /**
     * 获取验证码图片
     */
    private void getCaptcha(){
        Request<Bitmap> request = NoHttp.createImageRequest(url, RequestMethod.GET);
        CallServer.getRequestInstance().add(mActivity, 0, request, bitmapListener, false, true);
    }

    private HttpListener<Bitmap> bitmapListener = new HttpListener<Bitmap>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onSucceed(int what, Response<Bitmap> response) {
            if (response.getHeaders().getResponseCode() == 200) {
                returnCookie(response.getHeaders().toString());
            }
        }

        @Override
        public void onFailed(int what, Response<Bitmap> response) {

        }
    };


    private String returnCookie(String cookie){
        kunCookie = cookie;
        return kunCookie;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hides the keyboard when another fragment covers this one so it does not stay open over
        // the new screen.
        if (hidden) {
            hideSoftInput();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity so the detached fragment does not keep it
        // alive.
        mOnLoginSuccessListener = null;
    }

    /**
     * Implemented by the host activity; it receives the username from the server response and the
     * password that was typed.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess(String account, String Password);
    }
}
