/*
 * Same single cached loading dialog as the light variant, but built with the Custom_Progress2
 * style and the dark layout. Init creates or reuses the static instance per Context, re-inflates
 * content, hides or fills the message and starts the animation. toShow and dimiss act on that
 * instance afterwards, so Init must be called before them.
 */
package com.dranono.android.gewu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dranono.android.gewu.R;

public class CustomProgressDialogDark extends Dialog {
    private static CustomProgressDialogDark dialog = null;
    private Context mContext = null;
    public CustomProgressDialogDark(Context context) {
        super(context);
        this.mContext = context;
    }
    public CustomProgressDialogDark(Context context, int theme) {
        super(context,theme);
        this.mContext = context;
    }

    public static CustomProgressDialogDark Init(Context context, CharSequence message,
                                                boolean cancelable,
                                                OnCancelListener cancelListener) {
        // A new dialog is made when none is cached or the cached one holds a different Context
        // reference; otherwise the same object is reconfigured.
        if (dialog == null || dialog.mContext != context) {
            dialog = new CustomProgressDialogDark(context, R.style.Custom_Progress2);
        }
        dialog.setTitle("");
        // Re-inflating on each call resets the message view, so earlier visibility changes do not
        // carry over.
        dialog.setContentView(R.layout.layout_progress_dialog_dark);
        if(message == null || message.length()==0){
            dialog.findViewById(R.id.tv_message).setVisibility(View.GONE);
        }else{
            TextView tv_message = ((TextView) dialog.findViewById(R.id.tv_message));
            tv_message.setText(message);
        }
        View global_loading = dialog.findViewById(R.id.global_loading);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        global_loading.startAnimation(hyperspaceJumpAnimation);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Writes the attributes back with only the gravity changed above. No dim amount is set
        // here, so dimming comes from the theme.
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
    public static void toShow(){
        if (dialog != null && dialog.isShowing() == false) {
            dialog.show();
        }
    }
    public static void dimiss(){
        // Only a showing dialog is dismissed and forgotten. Otherwise the cached instance stays
        // for reuse.
        if (dialog != null && dialog.isShowing() == true) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
