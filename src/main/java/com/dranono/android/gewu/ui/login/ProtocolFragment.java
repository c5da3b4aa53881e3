/*
 * Text page whose title and body come from the protocol string resources; TextPageFragment
 * inflates the shared layout and fills it from titleRes and textRes.
 */
package com.dranono.android.gewu.ui.login;

import android.os.Bundle;

import com.dranono.android.gewu.R;

/**
 * 用户协议
 */
public class ProtocolFragment extends TextPageFragment {

    public static ProtocolFragment newInstance() {
        Bundle args = new Bundle();
        ProtocolFragment fragment = new ProtocolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int titleRes() {
        return R.string.protocol;
    }

    @Override
    protected int textRes() {
        return R.string.protocol_text;
    }
}
