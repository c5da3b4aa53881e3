/*
 * Base listener for FabSpeedDial items. It returns false by default, so without an override every
 * item click closes the menu.
 */
package com.dranono.android.gewu.fabSpeedDial;

import android.view.MenuItem;

/**
 * FabSpeedDial 菜单项的点击回调，按需覆盖
 */
public class SimpleMenuListenerAdapter {

    /**
     * @return true 表示已处理，菜单保持打开
     */
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
