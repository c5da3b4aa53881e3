package com.dranono.android.gewu.adapter;

import android.content.Context;

import com.dranono.android.gewu.wxdemo.ImagePickerAdapter;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * 发布界面的选图网格，即 ImagePickerAdapter
 */
public class AddPicAdapter extends ImagePickerAdapter {

    public AddPicAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        super(context, data, maxImgCount);
    }
}
