/* Stand-in for NoHttp (com.yolanda.nohttp): its log, written to Android's log under the tag NoHttp. */
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {
    public static void e(Throwable throwable, String message) {
        Log.e("NoHttp", message, throwable);
    }
}
