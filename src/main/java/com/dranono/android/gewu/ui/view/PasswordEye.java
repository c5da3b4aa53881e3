/*
 * Toggles an EditText between masked and visible text and swaps the eye icon to match.
 */
package com.dranono.android.gewu.ui.view;

import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranono.android.gewu.R;

public class PasswordEye {
    public static void toggle(EditText editText,ImageView imageView){
        if (editText.getInputType()==129){
            imageView.setBackgroundResource(R.drawable.login_icon_eyeopen);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }else{
            imageView.setBackgroundResource(R.drawable.login_icon_eyeclose);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Puts the cursor back after the last character once the input type has changed.
        editText.setSelection(editText.getText().toString().length());
    }
}
