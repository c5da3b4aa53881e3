/*
 * Upload part that compresses the bitmap once, in the constructor: as PNG when the mime type is
 * exactly image/png, otherwise as JPEG at quality 90. It then serves those bytes both for the
 * length and for each new input stream.
 */
package com.dranono.android.gewu.utils;

import android.graphics.Bitmap;

import com.yolanda.nohttp.BasicBinary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 把 Bitmap 按 mimeType 压缩后作为上传的文件
 */
public class BitmapBinary extends BasicBinary {
    private final byte[] mBytes;

    public BitmapBinary(Bitmap bitmap, String fileName, String mimeType) {
        super(fileName, mimeType);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress("image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        mBytes = out.toByteArray();
    }

    @Override
    public long getBinaryLength() {
        return mBytes.length;
    }

    @Override
    protected InputStream getInputStream() {
        // Returns a new stream on each call, so the body can be read more than once.
        return new ByteArrayInputStream(mBytes);
    }
}
