/*
 * Horizontal tab bar that owns a list of BottomBarTab views and the index of the selected one.
 * addItem appends a tab with equal weight and wires its click to select, which reports to
 * OnTabSelectedListener. Tapping the middle tab only reports onMidTabSelected and leaves the
 * selection unchanged. Re-tapping the current tab reports a reselect. Tapping any other tab swaps
 * the selected state, then reports unselect followed by select. No selection happens until a
 * listener is set.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏：点一个标签切换到它，再点一次是重选；点中间的拍照标签不切换，只回调 onMidTabSelected
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> mTabs = new ArrayList<>();
    /**
     * The last tab added with hasBadge == 1; stays null if no such tab was added.
     */
    private BottomBarTab mBadgeTab;
    /**
     * Starts at 0, so the first tab added is the one shown as selected.
     */
    private int mCurrentPosition = 0;
    private OnTabSelectedListener mListener;

    public interface OnTabSelectedListener {
        void onMidTabSelected();

        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    public interface OnTabBadgeNumberChangeListener {
        void OnTabBadgeNumberChange(BottomBarTab tab);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * @param hasBadge 1 表示这个标签显示消息数角标
     */
    public BottomBar addItem(final BottomBarTab tab, int hasBadge) {
        // The tab's index in mTabs, captured by its click listener.
        final int position = mTabs.size();
        mTabs.add(tab);
        if (hasBadge == 1) {
            mBadgeTab = tab;
        }
        tab.setSelected(position == mCurrentPosition);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    private void select(int position) {
        // Without a listener, taps and setCurrentItem change nothing, not even which tab is
        // highlighted.
        if (mListener == null) {
            return;
        }
        if (mTabs.get(position).isMid()) {
            mListener.onMidTabSelected();
        } else if (position == mCurrentPosition) {
            mListener.onTabReselected(position);
        } else {
            // Example: the current tab is 0 and tab 2 is tapped, so tab 0 is deselected and tab 2
            // selected, then onTabUnselected(0) and onTabSelected(2, 0) are called.
            int prePosition = mCurrentPosition;
            mCurrentPosition = position;
            mTabs.get(prePosition).setSelected(false);
            mTabs.get(position).setSelected(true);
            mListener.onTabUnselected(prePosition);
            mListener.onTabSelected(position, prePosition);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /** Hands the listener the tab that shows the badge. */
    public void setOnTabBadgeNumberChangeListener(OnTabBadgeNumberChangeListener listener) {
        // Calls the listener once, right away, and does not keep it; tabs must be added first, or
        // mBadgeTab is still null and nothing is called.
        if (mBadgeTab != null) {
            listener.OnTabBadgeNumberChange(mBadgeTab);
        }
    }

    public void setCurrentItem(int position) {
        // Takes the same path as a tap, so with a listener set a middle position fires
        // onMidTabSelected and an out-of-range position throws.
        select(position);
    }
}
