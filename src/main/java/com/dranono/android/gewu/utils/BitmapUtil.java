/*
 * Reads an image file shrunk to fit within a width and height limit: a bounds-only decode measures
 * it, a power-of-two sample size shrinks the real decode, and an exact scale finishes the fit
 * without changing the aspect ratio.
 */
package com.dranono.android.gewu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * 按比例缩小读取图片文件，使宽高都不超过 maxWidth、maxHeight
     */
    public static Bitmap getBitmapFromFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample while halving once more would still reach either limit; e.g.
        // 4000x3000 with limits 800x800 stops at 4, about 1000x750. It expects positive limits.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // Continuing the example, scale = min(0.8, 1.07) = 0.8, giving 800x600; Math.max keeps
        // each side at least one pixel.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }
}
