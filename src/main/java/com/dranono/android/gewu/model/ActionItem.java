/*
 * Menu entry holding only a public, mutable title string.
 */
package com.dranono.android.gewu.model;

/**
 * 弹出菜单中的一项
 */
public class ActionItem {
    public String mTitle;

    public ActionItem(String title) {
        mTitle = title;
    }
}
