package com.dranono.android.gewu;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 工具栏上的“消息”按钮，点击时把 what 回调给设置的监听
 */
public class BadgeActionProvider extends ActionProvider {
    private int mWhat;
    private OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick(int what);
    }

    public BadgeActionProvider(Context context) {
        super(context);
    }

    public void setOnClickListener(int what, OnClickListener onClickListener) {
        mWhat = what;
        mOnClickListener = onClickListener;
    }

    @Override
    public View onCreateActionView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.menu_badge_provider, null, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mWhat);
                }
            }
        });
        return view;
    }
}
