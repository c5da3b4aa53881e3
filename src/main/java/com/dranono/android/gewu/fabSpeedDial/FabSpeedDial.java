/*
 * Floating button with a column of text items above it that opens and closes. The constructor
 * inflates the fab_speed_dial layout, reads the menu resource named by the fabMenu attribute, and
 * turns each menu item into a TextView in the item container. Item clicks go to the listener, and
 * the menu's open state is just whether that container is visible.
 */
package com.dranono.android.gewu.fabSpeedDial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dranono.android.gewu.R;

/**
 * 带展开菜单的悬浮按钮：按钮 R.id.fab 在下，菜单（属性 fabMenu 给出的 menu 资源）打开时列在它上面
 */
public class FabSpeedDial extends LinearLayout {
    private final LinearLayout mMenuItems;
    private SimpleMenuListenerAdapter mMenuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The column is right-aligned, so items of different widths line up with the button's
        // right edge.
        setGravity(Gravity.RIGHT);
        LayoutInflater.from(context).inflate(R.layout.fab_speed_dial, this);
        mMenuItems = (LinearLayout) findViewById(R.id.fab_menu_items);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        // The PopupMenu is used only to get a Menu object to inflate into; it is never shown.
        Menu menu = new PopupMenu(context, this).getMenu();
        // fabMenu must be set in XML, because when it is absent 0 is passed as the resource id.
        new android.view.MenuInflater(context).inflate(a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0), menu);
        // The styled attributes are recycled straight after the one value is read.
        a.recycle();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Inflating with attachToRoot false applies the container's layout params without
            // adding the view yet; addView adds it afterwards.
            TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.fab_speed_dial_item, mMenuItems, false);
            // Each item view takes its menu item's id, so it can be found by that id later.
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, or when the listener returns false, the menu closes after
                    // the click; only a true return keeps it open.
                    if (mMenuListener == null || !mMenuListener.onMenuItemSelected(item)) {
                        closeMenu();
                    }
                }
            });
            mMenuItems.addView(button);
        }
    }

    public void setMenuListener(SimpleMenuListenerAdapter menuListener) {
        mMenuListener = menuListener;
    }

    public boolean isMenuOpen() {
        return mMenuItems.getVisibility() == VISIBLE;
    }

    public void openMenu() {
        mMenuItems.setVisibility(VISIBLE);
    }

    public void closeMenu() {
        mMenuItems.setVisibility(GONE);
    }
}
