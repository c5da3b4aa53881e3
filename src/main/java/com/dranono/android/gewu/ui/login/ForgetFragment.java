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
 * 忘记密码：说明如何找回密码
 */
public class ForgetFragment extends BaseBackFragment {

    public static ForgetFragment newInstance() {
        Bundle args = new Bundle();
        ForgetFragment fragment = new ForgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        ((TextView) view.findViewById(R.id.toolbarTit)).setText(R.string.forget_password);
        ((TextView) view.findViewById(R.id.pageText)).setText(R.string.forget_password_tip);
        initToolbarNav((Toolbar) view.findViewById(R.id.toolbar));
        initClickEvent(view);
        return view;
    }
}
