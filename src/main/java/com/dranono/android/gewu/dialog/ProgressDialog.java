/*
 * Configures a titleless, horizontal-bar progress dialog that a touch outside cannot cancel. The
 * window feature is requested in the constructor, before any content is set.
 */
package com.dranono.android.gewu.dialog;

import android.content.Context;
import android.view.Window;

/**
 * 无标题、水平进度条样式的progress dialog
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(STYLE_HORIZONTAL);
    }
}
