/*
 * Adds the same margin on all four sides of every item, computed once from 4 dp at construction.
 */
package com.dranono.android.gewu.dividerline;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格各项四周留 4dp 的间距
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        // The cast truncates: density 3 gives 12 px, density 1.5 gives 6. Two neighbouring items
        // each add their margin, so the gap between them is twice this value.
        margin = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
