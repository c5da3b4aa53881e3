/*
 * NestedScrollView that, after the base handling, passes each change of scroll position to an
 * optional ScrollViewListener, along with itself and the new and old offsets.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.support.v4.widget.NestedScrollView;

import com.dranono.android.gewu.listener.ScrollViewListener;

/**
 * 把滚动位置的变化告诉 ScrollViewListener 的 NestedScrollView
 */
public class ObservableScrollView extends NestedScrollView {
    /**
     * Null means no listener, in which case scroll changes are handled only by the base class.
     */
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
