/*
 * LabelFlowLayout under another name; selection and click behaviour are inherited unchanged.
 */
package com.dranono.android.gewu.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 特征筛选的文字标签组：即 LabelFlowLayout，按组的上限选择
 */
public class TagFlowLayout extends LabelFlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
