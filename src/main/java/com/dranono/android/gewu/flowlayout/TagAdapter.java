/*
 * Subclass of LabelTagAdapter with no added behaviour; it only passes the list on.
 */
package com.dranono.android.gewu.flowlayout;

import java.util.List;

/**
 * TagFlowLayout 的适配器
 */
public abstract class TagAdapter<T> extends LabelTagAdapter<T> {

    public TagAdapter(List<T> datas) {
        super(datas);
    }
}
