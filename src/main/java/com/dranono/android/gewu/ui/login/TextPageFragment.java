/*
 * Base for static pages that show a toolbar title and one block of text. Subclasses supply two
 * string resource ids. onCreateView inflates the shared layout, sets both texts from those ids and
 * wires up the toolbar's back navigation.
 */
package com.dranono.android.gewu.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.base.BaseBackFragment;

/**
 * 只有标题和一段文字的页面
 */
public abstract class TextPageFragment extends BaseBackFragment {

    /**
     * Must return a valid string resource id, because it is passed to TextView.setText(int).
     */
    protected abstract int titleRes();

    protected abstract int textRes();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        ((TextView) view.findViewById(R.id.toolbarTit)).setText(titleRes());
        ((TextView) view.findViewById(R.id.pageText)).setText(textRes());
        initToolbarNav((Toolbar) view.findViewById(R.id.toolbar));
        initClickEvent(view);
        return view;
    }
}
