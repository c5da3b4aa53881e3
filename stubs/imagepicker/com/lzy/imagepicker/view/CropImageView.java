/* Stand-in for ImagePicker (com.lzy.imagepicker.view): the shapes of the crop frame, kept as a setting. */
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
