/*
 * Gives the part of a file name after its last dot.
 */
package com.dranono.android.gewu.utils;

public class GetExtensionNameUtils {

    /**
     * @return 文件扩展名，不带点；没有扩展名时为空串
     */
    public static String getExtensionName(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        // A dot before the last slash belongs to a directory: "dir.v2/file" gives "", and
        // "a.tar.gz" gives "gz".
        return dot < 0 || dot < filename.lastIndexOf('/') ? "" : filename.substring(dot + 1);
    }
}
