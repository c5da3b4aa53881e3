/* Stand-in for ImagePicker (com.lzy.imagepicker.view): tints the status bar of an activity. */
package com.lzy.imagepicker.view;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class SystemBarTintManager {
    private final Activity mActivity;
    private boolean mEnabled;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Does nothing below API 21, unlike the library, which also tints on API 19.
     */
    public void setStatusBarTintResource(int colorRes) {
        if (mEnabled && Build.VERSION.SDK_INT >= 21)
            mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, colorRes));
    }
}
