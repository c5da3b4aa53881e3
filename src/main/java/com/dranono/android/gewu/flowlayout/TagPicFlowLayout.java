/*
 * LabelFlowLayout that also reports long presses on tags. Clicks keep the inherited
 * select-then-callback path, and after the parent builds the tag containers, setAdapter adds a
 * long-press handler to each one that calls the optional long-click listener.
 */
package com.dranono.android.gewu.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 特征筛选的图片标签组：像 LabelFlowLayout 一样点选，另外可以长按一张图片
 */
public class TagPicFlowLayout extends LabelFlowLayout {
    private OnTagPicLongClickListener mOnTagPicLongClickListener;

    public interface OnTagPicClickListener extends OnTagClickListener {
    }

    public interface OnTagPicLongClickListener {
        boolean onTagLongClick(TagView view, int position, FlowLayout parent);
    }

    public TagPicFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagPicClickListener(OnTagPicClickListener listener) {
        // The picture click listener is stored as the ordinary tag click listener, so it runs
        // after the selection has changed.
        setOnTagClickListener(listener);
    }

    public void setOnTagPicLongClickListener(OnTagPicLongClickListener listener) {
        mOnTagPicLongClickListener = listener;
    }

    @Override
    public void setAdapter(LabelTagAdapter adapter) {
        // The parent must build the children first, or there would be no containers to attach the
        // long-press handlers to.
        super.setAdapter(adapter);
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A true result consumes the long press, so lifting the finger does not also
                    // toggle selection. With no listener this returns false and the release still
                    // counts as a click.
                    return mOnTagPicLongClickListener != null
                            && mOnTagPicLongClickListener.onTagLongClick((TagView) v, position, TagPicFlowLayout.this);
                }
            });
        }
    }
}
