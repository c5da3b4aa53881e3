/*
 * Opens a bottom-anchored, full-width reply dialog with the keyboard raised and passes the typed
 * text to a callback.
 */
package com.dranono.android.gewu.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dranono.android.gewu.R;

public class NormalReplyDialog {
    /**
     * Shows a full-width reply box at the bottom of the screen and opens the keyboard for it.
     * The reply button hands the typed text on to onReplyListener.
     */
    public static void showReplyDialog(Context context, final OnReplyListener onReplyListener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_reply_view, null);
        view.findFocus();
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                }
                // Reads the box at click time and always dismisses afterwards, even for empty
                // text; onReplyListener is called without a null check, so callers must pass one.
                onReplyListener.onReply(((EditText) dialog.findViewById(R.id.addedittext1)).getText().toString());
                dialog.dismiss();
            }
        };
        Button addReply = (Button) view.findViewById(R.id.addReply);
        EditText addedittext = (EditText) view.findViewById(R.id.addedittext1);
        addReply.setOnClickListener(listener);
        Window dialogWindow = dialog.getWindow();
        // Zeroing the decor padding lets the content span the full width set below.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        // Asks for the soft keyboard whenever this window gets input focus.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        // Plain assignment replaces any flags the dialog style set, leaving only the dim behind
        // the dialog.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogWindow.setAttributes(lp);
        addedittext.setFocusable(true);
        addedittext.setFocusableInTouchMode(true);
        // The box takes focus first so the keyboard request on the next lines is aimed at it.
        addedittext.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) addedittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(addedittext, 0);
    }

    public interface OnReplyListener {
        void onReply(String text);
    }

}
