/*
 * Stand-in for NoHttp (com.yolanda.nohttp.cookie): a cookie store that NoHttp would keep cookies in when enabled.
 * The app turns it off and copies cookies by hand, so an enabled store here keeps them in memory for the process.
 */
package com.yolanda.nohttp.cookie;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class DBCookieStore {
    private boolean mEnable = true;
    private final CookieManager mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    /** The cookie handler requests go through, or null when the store is off. */
    public CookieManager getCookieManager() {
        return mEnable ? mCookieManager : null;
    }
}
