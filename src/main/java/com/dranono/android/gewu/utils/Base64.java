package com.dranono.android.gewu.utils;

/**
 * Base64 编码（又拍云表单上传的 policy 用）
 */
public class Base64 {

    /**
     * @param lineSep 为 true 时每 76 个字符换行
     */
    public static String encodeToString(byte[] data, boolean lineSep) {
        return android.util.Base64.encodeToString(data, lineSep ? android.util.Base64.DEFAULT : android.util.Base64.NO_WRAP);
    }
}
