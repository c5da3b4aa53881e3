/*
 * Builds a spinner loading dialog with no title and a message read from the wait_dialog_title
 * string resource. A touch outside the window does not cancel it.
 */
package com.dranono.android.gewu.dialog;

import android.content.Context;
import android.view.Window;

import com.dranono.android.gewu.R;

/**
 * 带等待提示文字的loading progress dialog
 */
public class WaitDialog extends android.app.ProgressDialog {
    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setProgressStyle(STYLE_SPINNER);
        setMessage(context.getText(R.string.wait_dialog_title));
    }
}
