/* Stand-in for NoHttp (com.yolanda.nohttp): told how the upload of one binary goes, on the main thread. */
package com.yolanda.nohttp;

public interface OnUploadListener {
    void onStart(int what);

    void onCancel(int what);

    void onProgress(int what, int progress);

    void onFinish(int what);

    void onError(int what, Exception exception);
}
