package com.dranono.android.gewu;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dranono.android.gewu.config.Constant;
import com.dranono.android.gewu.config.UserPreference;
import com.dranono.android.gewu.config.config;
import com.dranono.android.gewu.nohttp.CallServer;
import com.dranono.android.gewu.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONObject;

/**
 * 登录后每隔一段时间查询未读的分享消息数，存入 BadgeNumber1，“我的”页据此显示角标
 */
public class PollingService extends Service {
    private static final long INTERVAL = 30 * 1000;
    private final Handler mHandler = new Handler();
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (config.loginSuccessStatus() == 1) {
                Request<JSONObject> request = NoHttp.createJsonObjectRequest(Constant.URL_NOTIFICATION, RequestMethod.POST);
                request.setCacheMode(CacheMode.ONLY_REQUEST_NETWORK);
                request.addHeader("Cookie", UserPreference.getInstance().getString("cookie", null));
                CallServer.getRequestInstance().add(null, 0, request, listener, false, false);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private final HttpListener<JSONObject> listener = new HttpListener<JSONObject>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<JSONObject> response) {
            JSONObject info = response.get();
            if (info.optInt("success") == 1) {
                UserPreference.getInstance().putInt("BadgeNumber1", info.optInt("total"));
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
        }

        @Override
        public void onFinish(int what) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mPoll);
        mHandler.post(mPoll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPoll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
