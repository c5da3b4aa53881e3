/*
 * Gives list rows built from one layout: getView gets a new or recycled ViewHolder2 for the row
 * and hands it, with the row position and the search key fixed at construction, to the subclass's
 * convert, which fills it.
 */
package com.dranono.android.gewu.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 搜索结果列表的通用 Adapter：每行由 layoutId 生成，子类在 convert 里按搜索词绑定数据
 */
public abstract class CommonAdapter2<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutId;
    /**
     * The same key is passed to every row, so a new search needs a new adapter.
     */
    private final String mSearchkey;

    public CommonAdapter2(Context context, List<T> data, int layoutId, String searchkey) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
        mSearchkey = searchkey;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem would still throw on it.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row brings back its own holder; otherwise a new row is inflated from
        // mLayoutId.
        ViewHolder2 holder = ViewHolder2.get(mContext, convertView, parent, mLayoutId);
        convert(holder, position, mSearchkey);
        return holder.getConvertView();
    }

    /**
     * Must fill every view it touches, since a recycled row still shows the previous item's data.
     */
    public abstract void convert(ViewHolder2 holder, int position, String searchkey);
}
