/*
 * Formats a date by a SimpleDateFormat pattern under the Chinese locale, building a new formatter
 * on each call.
 */
package com.dranono.android.gewu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
