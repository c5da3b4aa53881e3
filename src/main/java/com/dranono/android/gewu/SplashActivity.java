/*
 * Decides at launch whether to log in automatically before opening the main screen. The saved
 * username, phone and password are read from preferences. With neither a name nor a phone, the
 * main screen opens at once. Otherwise a POST login is sent, and its listener stores the returned
 * profile and session cookie before moving on. A network failure or a reported login failure also
 * continues to the main screen.
 */
package com.dranono.android.gewu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.model.UserBaseInfo;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.dranono.android.gewu.nohttp.JavaBeanRequest;
import com.dranono.android.gewu.utils.ToastUtil;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userAccount  = UserPreference.getInstance().getString("username",null);
        String userPassword  = UserPreference.getInstance().getString("password",null);
        String userPhone = UserPreference.getInstance().getString("userphone",null);
        // TextUtils.isEmpty treats null and "" the same way, so missing keys count as no saved
        // login.
        if(TextUtils.isEmpty(userAccount) && TextUtils.isEmpty(userPhone)) {
            startActivity(new Intent(this, DemoActivity.class));
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            finish();

        } else {
            // The account name takes priority; the phone number is sent in the username field only
            // when no account name is saved. The password may be null if it was never stored.
            if (TextUtils.isEmpty(userAccount)) {
                loginStart(userPhone,userPassword);
             } else {
                loginStart(userAccount,userPassword);
            }
        }

    }
    private void loginStart(String username,String userPassword){
        //登陆
        Request<UserBaseInfo> request = new JavaBeanRequest<UserBaseInfo>("http://db.example/appact/login", RequestMethod.POST, UserBaseInfo.class);
        // Network-only cache mode means a login is never answered from a cached response.
        request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
        request.add("username", username);
        request.add("password", userPassword);
        // Request id 1 comes back to the listener as what, and the listener does not read it.
        CallServer.getRequestInstance().add(this, 1, request, objectListener, true, true);
    }
    private HttpListener<UserBaseInfo> objectListener = new HttpListener<UserBaseInfo>() {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onFinish(int what) {
        }

        @Override
        public void onSucceed(int what, Response<UserBaseInfo> response) {
            UserBaseInfo userBaseInfo = response.get();
            /**
             * 响应结果在这里处理了，
             * 其他的处理方法大体一样的，
             * 只是使用的JavaBean Request<T>和OnResponseListener<T>类型不同。
             */
            int successCode = userBaseInfo.getSuccess();
            String message = userBaseInfo.getMessage();
            // On code 1 the profile goes into the application singleton and into preferences. This
            // lets the next launch log in again with the saved name or phone.
            if (successCode == 1) {
                String username = userBaseInfo.getUser_name();
                String userid = userBaseInfo.getUser_id();
                String userphone = userBaseInfo.getUser_phone();
                int uservalidated = userBaseInfo.getUser_validated();
                String usertruename = userBaseInfo.getUser_truename();
                String usernickname = userBaseInfo.getUser_nickname();
                String userico = userBaseInfo.getUser_ico();
                Myapplication.getInstance().setBaseUser(userBaseInfo);
                UserPreference.getInstance().putString("userid",userid);
                UserPreference.getInstance().putString("username",username);
                UserPreference.getInstance().putString("userphone",userphone);
                UserPreference.getInstance().putInt("uservalidated",uservalidated);
                UserPreference.getInstance().putString("usertruename",usertruename);
                UserPreference.getInstance().putString("usernickname",usernickname);
                UserPreference.getInstance().putString("userico",userico);
                // Builds "name=value" from the first cookie in the response headers. This requires
                // the response to carry at least one cookie.
                UserPreference.getInstance().putString("cookie", response.getHeaders().getCookies().get(0).getName()+
                        "="+response.getHeaders().getCookies().get(0).getValue());
                startActivity(new Intent(SplashActivity.this, DemoActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                finish();

            }
            // Code 0 shows the server's message and still opens the main screen. Codes other than
            // 0 and 1 start no screen and leave the splash showing.
            if (successCode == 0) {
                ToastUtil.getShortToastByString(SplashActivity.this,message);
                //跳转到主界面
                startActivity(new Intent(SplashActivity.this, DemoActivity.class));
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                finish();
            }
        }

        @Override
        public void onFailed(int what, Response<UserBaseInfo> response) {
            //登录失败也进入主界面
            startActivity(new Intent(SplashActivity.this, DemoActivity.class));
            finish();
        }
    };
}
