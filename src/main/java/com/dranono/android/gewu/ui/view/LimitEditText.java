/*
 * TextWatcher that cuts off any text beyond maxLength after each edit and writes an "entered/max"
 * count to the counter view. The constructor only shows the initial count, so the watcher must be
 * added to editText separately.
 */
package com.dranono.android.gewu.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 限制输入框的字数，超出的部分截掉，并在计数框里显示“已输入/上限”
 */
public class LimitEditText implements TextWatcher {
    private final int maxLength;
    private final EditText editText;
    private final TextView counter;

    public LimitEditText(int maxLength, EditText editText, TextView counter) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.counter = counter;
        counter.setText(editText.length() + "/" + maxLength);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: max 10 and a paste makes 13 characters, so characters 10 to 12 are deleted, the
        // cursor moves to 10 and the counter reads 10/10.
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
            editText.setSelection(maxLength);
        }
        counter.setText(s.length() + "/" + maxLength);
    }
}
