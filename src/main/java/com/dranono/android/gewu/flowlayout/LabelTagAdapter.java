/*
 * Base adapter for LabelFlowLayout. It holds the list given at construction, reports its size as
 * the count (0 for a null list), and leaves building each tag view to subclasses.
 */
package com.dranono.android.gewu.flowlayout;

import android.view.View;

import java.util.List;

/**
 * LabelFlowLayout 的数据适配器：每项生成一个标签 View
 */
public abstract class LabelTagAdapter<T> {
    private final List<T> mTagDatas;

    public LabelTagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
