/*
 * Shows a short toast, using the application instance when no context is given.
 */
package com.dranono.android.gewu.utils;

import android.content.Context;
import android.widget.Toast;

import com.dranono.android.gewu.Myapplication;

public class ToastUtil {

    public static void getShortToastByString(Context context, String text) {
        // The fallback lets callers that hold no context still show a toast.
        Toast.makeText(context == null ? Myapplication.getInstance() : context, text, Toast.LENGTH_SHORT).show();
    }
}
