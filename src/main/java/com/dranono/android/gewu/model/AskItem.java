package com.dranono.android.gewu.model;

/**
 * 提问列表中的一条提问（点赞回调里的提问）
 */
public class AskItem extends BaseBean {
}
