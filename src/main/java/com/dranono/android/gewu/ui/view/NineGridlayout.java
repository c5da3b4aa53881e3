/*
 * ViewGroup that lays out up to nine adapter views on a three-column grid. setAdapter replaces all
 * children with the first nine views and attaches click listeners that report each view's index.
 * onMeasure and onLayout both derive the cell size from the width: a single child takes two thirds
 * of it, and otherwise the width holds three cells with GAP pixels between them.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dranono.android.gewu.adapter.NineGridAdapter;

/**
 * 九宫格图片：一张图占一行的三分之二宽，多张图每行三张，最多九张
 */
public class NineGridlayout extends ViewGroup {
    /**
     * Gap between cells in raw pixels, not scaled by density.
     */
    private static final int GAP = 6;
    private NineGridAdapter adapter;
    private OnItemClickListerner onItemClickListerner;

    public interface OnItemClickListerner {
        void onItemClick(View view, int position);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListerner(OnItemClickListerner onItemClickListerner) {
        this.onItemClickListerner = onItemClickListerner;
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Items past the ninth are not added; the adapter must be non-null.
        for (int i = 0; i < Math.min(9, adapter.getCount()); i++) {
            final int position = i;
            View child = adapter.getView(i, null);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListerner != null) {
                        onItemClickListerner.onItemClick(v, position);
                    }
                }
            });
            addView(child);
        }
    }

    private int cellSize(int width) {
        // Example: a width of 306 gives cells of (306 - 12) / 3 = 98 px, or 306 * 2 / 3 = 204 px
        // for a single image.
        return getChildCount() == 1 ? width * 2 / 3 : (width - 2 * GAP) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        // Ceiling division by three: 4 children give 2 rows, 9 give 3.
        int rows = (getChildCount() + 2) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Height is the rows of cells plus the gaps between them, for example 2 rows of 98 with
        // GAP 6 gives 202; no children gives 0, and the height spec is ignored.
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * GAP);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            // Column is i % 3 and row is i / 3, so index 4 sits in column 1, row 1.
            int left = (i % 3) * (cell + GAP), top = (i / 3) * (cell + GAP);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
