/*
 * Callback for a clicked RecyclerView item, giving its position, view and view holder.
 */
package com.dranono.android.gewu.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position,View v,RecyclerView.ViewHolder holder);
}
