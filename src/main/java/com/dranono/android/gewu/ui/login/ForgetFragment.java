/*
 * Text page whose title and body come from the forget-password string resources; TextPageFragment
 * inflates the shared layout and fills it from titleRes and textRes.
 */
package com.dranono.android.gewu.ui.login;

import android.os.Bundle;

import com.dranono.android.gewu.R;

/**
 * 忘记密码：说明如何找回密码
 */
public class ForgetFragment extends TextPageFragment {

    public static ForgetFragment newInstance() {
        Bundle args = new Bundle();
        ForgetFragment fragment = new ForgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int titleRes() {
        return R.string.forget_password;
    }

    @Override
    protected int textRes() {
        return R.string.forget_password_tip;
    }
}
