/*
 * Item decoration that reserves a strip of size pixels after each item and paints that strip with
 * one colour. The strip goes below each item for VERTICAL and to the right for HORIZONTAL.
 * getItemOffsets makes the space and onDraw fills exactly that space.
 */
package com.dranono.android.gewu.dividerline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分割线：VERTICAL（1）画在两行之间，HORIZONTAL（0）画在两列之间
 */
public class DividerLine extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private final int orientation;
    /**
     * The thickness is in pixels, not dp, and defaults to one pixel; change it before the list is
     * laid out so the offsets and the drawing agree.
     */
    private int size = 1;
    private final Paint paint = new Paint();

    public DividerLine(int orientation) {
        this.orientation = orientation;
        paint.setColor(0xffdddddd);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the offset, the last one included, so a strip also follows the final row
        // or column.
        if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children attached right now are drawn, so off-screen items cost nothing.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL) {
                // The strip spans the parent's width inside its padding and runs from the child's
                // bottom edge down by size; with size 2 and a bottom at 100 it fills y 100 to 102.
                c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + size, paint);
            } else {
                // Any orientation other than VERTICAL draws a vertical strip to the right of the
                // child, inside the parent's top and bottom padding.
                c.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
