package com.dranono.android.gewu.adapter;

/**
 * 提问列表里图片网格的适配器类型；网格由 NineGridAdapter 填充
 */
public class GridAdapter {
}
