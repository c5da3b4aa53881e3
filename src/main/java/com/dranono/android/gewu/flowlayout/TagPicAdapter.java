/*
 * Subclass of LabelTagAdapter with no added behaviour; it only passes the list on.
 */
package com.dranono.android.gewu.flowlayout;

import java.util.List;

/**
 * TagPicFlowLayout 的适配器
 */
public abstract class TagPicAdapter<T> extends LabelTagAdapter<T> {

    public TagPicAdapter(List<T> datas) {
        super(datas);
    }
}
