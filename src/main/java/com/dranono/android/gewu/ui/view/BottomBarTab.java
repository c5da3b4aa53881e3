/*
 * One tab of the bottom bar: an icon and, for titled tabs, a label, held in a vertical layout that
 * can show a badge and centered in a FrameLayout. A null title marks the middle tab, which gets a
 * larger icon, no label and no tint. setSelected switches the label and icon between the primary
 * color and a dark text color.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranono.android.gewu.R;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

/**
 * 底部栏的一个标签：图标和文字装在可带角标的 BGABadgeLinearLayout 里；没有文字的是中间的拍照按钮
 */
public class BottomBarTab extends FrameLayout {
    private final ImageView mIcon;
    private final TextView mTitle;
    private final boolean mIsMid;

    public BottomBarTab(Context context, int icon) {
        this(context, icon, null);
    }

    public BottomBarTab(Context context, int icon, String title) {
        super(context);
        // The one-argument constructor passes null here, which is how the middle tab is made.
        mIsMid = title == null;
        BGABadgeLinearLayout content = new BGABadgeLinearLayout(context, null);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        // Converts dp to px: at density 2.0 the middle icon is 80 px square and a regular icon 48
        // px.
        int size = (int) ((mIsMid ? 40 : 24) * getResources().getDisplayMetrics().density);
        content.addView(mIcon, new LinearLayout.LayoutParams(size, size));
        // Created for the middle tab too, so setSelected can color it without a null check; it
        // just isn't added to the layout.
        mTitle = new TextView(context);
        mTitle.setTextSize(11);
        if (!mIsMid) {
            mTitle.setText(title);
            content.addView(mTitle);
        }
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Applies the unselected colors when the tab is constructed.
        setSelected(false);
    }

    boolean isMid() {
        return mIsMid;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.dark_text2);
        mTitle.setTextColor(color);
        // A color filter of 0 clears the tint, so the middle icon keeps its own colors.
        mIcon.setColorFilter(mIsMid ? 0 : color);
    }

    /**
     * Acts on the layout passed in, not on this tab's own content.
     */
    public void hiddenBadge(BGABadgeLinearLayout badgeLayout) {
        badgeLayout.hiddenBadge();
    }

    public void showTextBadge(BGABadgeLinearLayout badgeLayout, String badgeText) {
        badgeLayout.showTextBadge(badgeText);
    }
}
