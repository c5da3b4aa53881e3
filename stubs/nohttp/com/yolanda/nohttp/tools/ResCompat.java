/* Stand-in for NoHttp (com.yolanda.nohttp.tools): reads resources through the context given to NoHttp.initialize. */
package com.yolanda.nohttp.tools;

import android.support.v4.content.ContextCompat;

import com.yolanda.nohttp.NoHttp;

public class ResCompat {
    public static int getColor(int colorId) {
        return ContextCompat.getColor(NoHttp.getContext(), colorId);
    }
}
