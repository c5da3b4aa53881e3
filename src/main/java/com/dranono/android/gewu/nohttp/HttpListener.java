package com.dranono.android.gewu.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * what is the tag given to a request, so one listener can tell several requests apart.
 */
public interface HttpListener<T> {

    /**
     * 请求开始
     *
     * @param what 表示http的请求标记
     */
    void onStart(int what);

    /**
     * 成功回调
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 失败回调
     */
    void onFailed(int what, Response<T> response);

    /**
     * 结束回调
     *
     * @param what 表示http的请求标记
     */
    void onFinish(int what);
}
