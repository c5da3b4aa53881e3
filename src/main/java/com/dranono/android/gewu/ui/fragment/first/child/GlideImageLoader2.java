/*
 * Banner image loader that casts each path to String and has Glide load it center-cropped into the
 * given ImageView; a path that is not a String throws ClassCastException.
 */
package com.dranono.android.gewu.ui.fragment.first.child;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * 广告轮播用 Glide 加载网络图片
 */
public class GlideImageLoader2 extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load((String) path).centerCrop().into(imageView);
    }
}
