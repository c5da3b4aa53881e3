/*
 * Callback reporting the new and previous scroll offsets of an ObservableScrollView.
 */
package com.dranono.android.gewu.listener;

import com.dranono.android.gewu.ui.view.ObservableScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                          int x, int y, int oldx, int oldy);

}
