/*
 * Holds one row view for CommonAdapter2: the row is inflated once, the holder is stored on it
 * under a tag key, and looked-up child views are cached by id, so recycled rows skip both
 * inflation and findViewById. The setters return the holder, so calls can be chained.
 */
package com.dranono.android.gewu.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranono.android.gewu.R;

/**
 * CommonAdapter2 一行的 ViewHolder，按 id 缓存行内的 View
 */
public class ViewHolder2 {
    /**
     * Cache from view id to child view, filled on first lookup.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder2(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is stored under a key id, so the row's plain tag stays free.
        mConvertView.setTag(R.id.view_holder, this);
    }

    public static ViewHolder2 get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // For a recycled view layoutId is ignored and its stored holder returned, so the adapter
        // must use one layout for all rows.
        return convertView == null ? new ViewHolder2(context, parent, layoutId) : (ViewHolder2) convertView.getTag(R.id.view_holder);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A missing id caches null, and callers then fail on the null view.
            mViews.put(viewId, view);
        }
        // The cast is to whatever type the caller assigns to; an id whose view has another type
        // throws ClassCastException there.
        return (T) view;
    }

    public ViewHolder2 setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Takes a span builder so highlighted search text keeps its spans.
     */
    public ViewHolder2 setSearchkeyText(int viewId, SpannableStringBuilder text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 把数据 id 存为该 View 的 tag
     */
    public ViewHolder2 setSearchkeyId(int viewId, String id) {
        // This tag is on the child view, apart from the holder's keyed tag on the row.
        getView(viewId).setTag(id);
        return this;
    }

    public ViewHolder2 setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
