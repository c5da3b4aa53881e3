/*
 * Subclass that adds nothing; it only passes the context on to BottomCirclePopUpWindow.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;

/**
 * 底部弹出的发布菜单，即 BottomCirclePopUpWindow
 */
public class BottomPopUpWindow extends BottomCirclePopUpWindow {

    public BottomPopUpWindow(Context context) {
        super(context);
    }
}
