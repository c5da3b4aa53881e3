/*
 * Reads where a photo was taken from the GPS tags in its EXIF data.
 */
package com.dranono.android.gewu.utils;

import android.content.Context;
import android.media.ExifInterface;

import com.amap.api.maps2d.model.LatLng;

import java.io.IOException;

/**
 * 读取照片 EXIF 中的 GPS 位置
 */
public class GetPhotoLocation {

    /**
     * @return 拍摄位置，照片没有 GPS 信息或读不出时为 null
     */
    public static LatLng getPhotoLocation(String path, Context context) {
        try {
            float[] latLong = new float[2];
            // getLatLong fills the array with latitude then longitude in degrees and returns false
            // when the tags are absent.
            if (new ExifInterface(path).getLatLong(latLong)) {
                return new LatLng(latLong[0], latLong[1]);
            }
        } catch (IOException e) {
            // A file that can't be read is logged and gives null.
            e.printStackTrace();
        }
        return null;
    }
}
