package com.dranono.android.gewu.ui.view;

/**
 * 底部输入框弹窗的类型；输入框由 NormalReplyDialog 显示
 */
public class BottomEditTextPopWindow {
}
