/*
 * Stand-in for ImagePicker (com.lzy.imagepicker), which no registry here serves: the picker's settings, its listeners
 * and the keys and codes of its results. Crop settings are kept but the stand-in does not crop.
 */
package com.lzy.imagepicker;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";

    private static ImagePicker sInstance;
    private ImageLoader mImageLoader;
    private boolean mMultiMode = true;
    private int mSelectLimit = 9;
    /**
     * Camera and crop start off here until set, while the library starts with both on.
     */
    private boolean mShowCamera, mCrop, mSaveRectangle;
    private CropImageView.Style mStyle = CropImageView.Style.RECTANGLE;
    /**
     * All four start at 0 here; the library starts the focus box at 280 and the crop output at 800
     * pixels.
     */
    private int mFocusWidth, mFocusHeight, mOutPutX, mOutPutY;
    private final List<OnImageSelectedListener> mListeners = new ArrayList<>();

    public interface OnImageSelectedListener {
        void onImageSelected(int position, ImageItem item, boolean isAdd);
    }

    public static synchronized ImagePicker getInstance() {
        if (sInstance == null)
            sInstance = new ImagePicker();
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return mMultiMode;
    }

    public void setMultiMode(boolean multiMode) {
        mMultiMode = multiMode;
    }

    public int getSelectLimit() {
        return mSelectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        mSelectLimit = selectLimit;
    }

    public void setShowCamera(boolean showCamera) {
        mShowCamera = showCamera;
    }

    public void setCrop(boolean crop) {
        mCrop = crop;
    }

    public void setSaveRectangle(boolean saveRectangle) {
        mSaveRectangle = saveRectangle;
    }

    public void setStyle(CropImageView.Style style) {
        mStyle = style;
    }

    public void setFocusWidth(int focusWidth) {
        mFocusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        mFocusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        mOutPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        mOutPutY = outPutY;
    }

    public void addOnImageSelectedListener(OnImageSelectedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnImageSelectedListener(OnImageSelectedListener listener) {
        mListeners.remove(listener);
    }

    public void notifySelected(int position, ImageItem item, boolean isAdd) {
        for (OnImageSelectedListener listener : new ArrayList<>(mListeners))
            listener.onImageSelected(position, item, isAdd);
    }
}
