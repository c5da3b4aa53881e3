/*
 * Lazily created singleton that wraps one NoHttp RequestQueue. add can show a wait dialog on an
 * Activity and then enqueues the request with an inner listener. That listener shows the dialog at
 * start, forwards every callback to the caller's HttpListener, and dismisses the dialog at finish.
 */
package com.dranono.android.gewu.nohttp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.dranono.android.gewu.dialog.WaitDialog;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

/**
 * 全局唯一的请求队列。回调都在主线程；isLoading 时在给出的界面上显示等待框，canCancel 时取消等待框即取消请求。
 * 请求不随界面结束而取消。
 */
public class CallServer {
    private static CallServer instance;
    private final RequestQueue requestQueue = new RequestQueue(3);

    public synchronized static CallServer getRequestInstance() {
        if (instance == null)
            instance = new CallServer();
        return instance;
    }

    public <T> void add(Context context, int what, final Request<T> request, final HttpListener<T> callback,
                        boolean canCancel, boolean isLoading) {
        // A dialog is made only when loading is requested and the context is an Activity that is
        // not finishing; other contexts just get no dialog.
        final WaitDialog dialog = isLoading && context instanceof Activity && !((Activity) context).isFinishing()
                ? new WaitDialog(context) : null;
        if (dialog != null) {
            // When canCancel is false, back and outside touches cannot dismiss the dialog, so the
            // request cannot be cancelled from it.
            dialog.setCancelable(canCancel);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Cancelling the dialog cancels the request itself, not just the dialog.
                    request.cancel();
                }
            });
        }
        requestQueue.add(what, request, new OnResponseListener<T>() {
            @Override
            public void onStart(int what) {
                // A request cancelled before it starts does not bring the dialog up.
                if (dialog != null && !request.isCanceled())
                    dialog.show();
                // The callback must not be null; it is called after the dialog is shown.
                callback.onStart(what);
            }

            @Override
            public void onSucceed(int what, Response<T> response) {
                callback.onSucceed(what, response);
            }

            @Override
            public void onFailed(int what, Response<T> response) {
                callback.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                // The isShowing check avoids dismissing a dialog that was never shown or was
                // already cancelled.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                callback.onFinish(what);
            }
        });
    }
}
