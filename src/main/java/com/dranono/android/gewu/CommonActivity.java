package com.dranono.android.gewu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 所有界面的基类：onCreate 之后交给子类的 onActivityCreate 建立界面。
 */
public abstract class CommonActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onActivityCreate(savedInstanceState);
    }

    protected abstract void onActivityCreate(Bundle savedInstanceState);

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showMessageDialog(int title, CharSequence message) {
        showMessageDialog(getText(title), message);
    }

    public void showMessageDialog(CharSequence title, CharSequence message) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(message == null ? "" : message)
                .positiveText(R.string.know)
                .show();
    }
}
