/*
 * Focusable popup that lists ActionItem titles as tappable text rows. The constructor adds two
 * items and builds their rows through update, which rebuilds every row from mActionItems. A tap
 * dismisses the popup, then reports the item and its index to the listener. showPopupWindow
 * measures the content so it can place the popup to the left of the anchor, with their tops
 * aligned.
 */
package com.dranono.android.gewu.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranono.android.gewu.R;
import com.dranono.android.gewu.model.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问右下角的“赞 / 评论”小菜单，显示在按钮左边
 */
public class SnsPopupWindow extends PopupWindow {
    private final LinearLayout mContent;
    /**
     * Returned by getmActionItems; callers that change it must call update to redraw the rows.
     */
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public SnsPopupWindow(Context context) {
        super(context);
        mContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sns_popup, null);
        setContentView(mContent);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        mActionItems.add(new ActionItem("赞"));
        mActionItems.add(new ActionItem("评论"));
        // Builds the rows for the two default items; before this call the content is empty.
        update();
    }

    public List<ActionItem> getmActionItems() {
        return mActionItems;
    }

    public void setmItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /** Redraws the items from their titles. */
    @Override
    public void update() {
        mContent.removeAllViews();
        for (int i = 0; i < mActionItems.size(); i++) {
            final int position = i;
            TextView item = (TextView) LayoutInflater.from(mContent.getContext()).inflate(R.layout.sns_popup_item, mContent, false);
            item.setText(mActionItems.get(i).mTitle);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the popup is already closed by the time the listener
                    // runs.
                    dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(mActionItems.get(position), position);
                    }
                }
            });
            mContent.addView(item);
        }
        super.update();
    }

    public void showPopupWindow(View parent) {
        // Measured with UNSPECIFIED, meaning no constraint, to get the content's natural width
        // before it is shown.
        mContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The x offset of minus the popup width puts its right edge at the anchor's left edge; the
        // y offset of minus the anchor height moves it from below the anchor up to the anchor's
        // top. Example: width 200 and anchor height 48 give (-200, -48).
        showAsDropDown(parent, -mContent.getMeasuredWidth(), -parent.getHeight());
    }
}
