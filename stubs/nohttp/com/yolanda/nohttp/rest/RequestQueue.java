/* Stand-in for NoHttp (com.yolanda.nohttp.rest): runs requests on worker threads and answers on the main thread. */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService mExecutor;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = ((RestRequest<T>) request).execute();
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request.isCanceled())
                            return;
                        if (response.isSucceed())
                            listener.onSucceed(what, response);
                        else
                            listener.onFailed(what, response);
                        listener.onFinish(what);
                    }
                });
            }
        });
    }
}
