/*
 * Lets the image picker library show local files through Glide, cropping each file to fill its
 * ImageView.
 */
package com.dranono.android.gewu.wxdemo;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器用 Glide 显示本地图片
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The width and height arguments are not used; centerCrop fills the view, and
        // DiskCacheStrategy.ALL keeps both source and resized images on disk.
        Glide.with(activity).load(new File(path)).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
