/*
 * Checks phone and ID card number formats; null fails both.
 */
package com.dranono.android.gewu.utils;

/**
 * 手机号、身份证号格式校验
 */
public class RegexUtils {

    public static boolean checkMobile(String mobile) {
        // 11 digits: a 1, then 3 to 9, then nine more.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean checkIdCard(String idCard) {
        // 15 digits, or 18 whose last may be X or x; either starts with a nonzero digit.
        return idCard != null && idCard.matches("[1-9]\\d{14}|[1-9]\\d{16}[\\dXx]");
    }
}
