/*
 * Abstract data source for a grid of up to nine image cells. The constructor stores a context and
 * an untyped list for subclasses, and each subclass supplies the count and each cell's image URL,
 * item, id and view.
 */
package com.dranono.android.gewu.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 九宫格的数据：子类给出每格的图片地址和 View
 */
public abstract class NineGridAdapter {
    protected Context context;
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract String getUrl(int position);

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int i, View view);
}
