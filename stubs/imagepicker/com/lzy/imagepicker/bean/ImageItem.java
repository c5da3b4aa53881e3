/* Stand-in for ImagePicker (com.lzy.imagepicker.bean), which no registry here serves: one picked image file. */
package com.lzy.imagepicker.bean;

import java.io.File;
import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public long addTime;

    public ImageItem() {
    }

    public ImageItem(File file) {
        name = file.getName();
        path = file.getAbsolutePath();
        size = file.length();
        addTime = file.lastModified();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
