/* Stand-in for NoHttp (com.yolanda.nohttp.rest): a request, its parameters and headers, and how its reply is read. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;

public interface Request<T> {
    Request<T> add(String key, String value);

    Request<T> add(String key, int value);

    Request<T> add(String key, double value);

    Request<T> add(String key, BasicBinary binary);

    Request<T> addHeader(String key, String value);

    Request<T> setCacheMode(CacheMode cacheMode);

    String url();

    RequestMethod getRequestMethod();

    void cancel();

    boolean isCanceled();

    T parseResponse(Headers headers, byte[] body) throws Exception;
}
