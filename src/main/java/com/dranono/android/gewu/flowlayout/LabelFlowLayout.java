/*
 * FlowLayout whose children are TagView containers built from a LabelTagAdapter, with a set of
 * checked positions. setAdapter rebuilds the children and clears the selection. A click runs
 * doSelect and then the tag click listener, and every change to the selection sends a copy of the
 * set to the select listener.
 */
package com.dranono.android.gewu.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * 可选中的标签流式布局。点击标签先切换它的选中状态，再回调 OnTagClickListener；
 * 选满 mSelectedMax 个后不再选新的（为 1 时改选点中的那个），-1 不限。
 */
public class LabelFlowLayout extends FlowLayout {
    private LabelTagAdapter mTagAdapter;
    /**
     * Limits of 0 or below all mean no limit, because doSelect only enforces a positive limit.
     */
    private int mSelectedMax = -1;
    /**
     * Positions here equal child indexes, because setAdapter adds exactly one container per item,
     * in order.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(TagView view, int position, FlowLayout parent);
    }

    public LabelFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        // A copy is returned, so changing it does not touch the real selection.
        return new HashSet<>(mSelectedView);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(LabelTagAdapter adapter) {
        mTagAdapter = adapter;
        // Switching adapters drops the old selection and the old views before the new ones are
        // built.
        mSelectedView.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView tagViewContainer = new TagView(getContext());
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            // The adapter view's own layout params move to the container, so its margins apply in
            // the flow; the view itself becomes wrap_content inside the frame.
            tagViewContainer.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
            tagView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Copying the parent's state lets the tag's drawables show the container's checked
            // state.
            tagView.setDuplicateParentStateEnabled(true);
            tagViewContainer.addView(tagView);
            addView(tagViewContainer);
            final int position = i;
            tagViewContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection changes before the click listener runs, and the listener's boolean
                    // return is ignored.
                    doSelect(tagViewContainer, position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagViewContainer, position, LabelFlowLayout.this);
                    }
                }
            });
        }
    }

    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            // With a limit of 1, choosing a new tag unchecks the previous one found by child
            // index. With a larger limit that is already reached, the click is dropped, so with
            // three of three chosen a fourth click changes nothing and the select listener is not
            // called.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer pre = mSelectedView.iterator().next();
                ((TagView) getChildAt(pre)).setChecked(false);
                mSelectedView.remove(pre);
            } else if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                return;
            }
            child.setChecked(true);
            mSelectedView.add(position);
        } else {
            child.setChecked(false);
            // Unchecking is always allowed, whatever the limit.
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(getSelectedList());
        }
    }
}
