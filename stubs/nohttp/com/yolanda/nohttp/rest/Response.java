/* Stand-in for NoHttp (com.yolanda.nohttp.rest): the outcome of a request, its result or the exception that ended it. */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {
    private final Request<T> mRequest;
    private final Headers mHeaders;
    private final T mResult;
    private final Exception mException;

    Response(Request<T> request, Headers headers, T result, Exception exception) {
        mRequest = request;
        mHeaders = headers;
        mResult = result;
        mException = exception;
    }

    public Request<T> request() {
        return mRequest;
    }

    public boolean isSucceed() {
        return mException == null;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public T get() {
        return mResult;
    }

    public Exception getException() {
        return mException;
    }
}
