/*
 * Stand-in for NoHttp (com.yolanda.nohttp): a file part of a multipart form. A subclass gives the bytes; this class
 * writes them and tells its OnUploadListener the progress, on the main thread.
 */
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasicBinary {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String mFileName;
    private final String mMimeType;
    private int mWhat;
    private OnUploadListener mUploadListener;

    public BasicBinary(String fileName, String mimeType) {
        mFileName = fileName;
        mMimeType = mimeType;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setUploadListener(int what, OnUploadListener uploadListener) {
        mWhat = what;
        mUploadListener = uploadListener;
    }

    public abstract long getBinaryLength();

    protected abstract InputStream getInputStream() throws IOException;

    /** Writes the bytes, telling the listener its start, each whole percent, and its end or error. */
    public void writeTo(OutputStream out) throws IOException {
        tell(0, 0, null);
        long length = Math.max(1, getBinaryLength()), done = 0;
        int percent = 0;
        try (InputStream in = getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int now = (int) Math.min(100, done * 100 / length);
                if (now != percent)
                    tell(1, percent = now, null);
            }
        } catch (IOException e) {
            tell(3, 0, e);
            throw e;
        }
        tell(2, 100, null);
    }

    private void tell(final int event, final int progress, final Exception e) {
        final OnUploadListener listener = mUploadListener;
        if (listener == null)
            return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (event == 0) listener.onStart(mWhat);
                else if (event == 1) listener.onProgress(mWhat, progress);
                else if (event == 2) listener.onFinish(mWhat);
                else listener.onError(mWhat, e);
            }
        });
    }
}
