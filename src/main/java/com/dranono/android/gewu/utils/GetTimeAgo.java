/*
 * Turns a Unix time in seconds into a relative phrase, or a date once it is 30 days old or more.
 */
package com.dranono.android.gewu.utils;

import java.util.Date;

/**
 * 把时间显示成“刚刚”“5分钟前”这样的说法
 */
public class GetTimeAgo {

    /**
     * @param time 时间，Unix 秒
     */
    public static String getTimeAgo(long time) {
        // Current milliseconds are divided by 1000 to match the seconds argument; a time in the
        // future gives a negative count and so the "just now" text.
        long seconds = System.currentTimeMillis() / 1000 - time;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            // Integer division truncates: 5400 seconds gives 1 hour.
            return seconds / 3600 + "小时前";
        } else if (seconds < 86400 * 30) {
            return seconds / 86400 + "天前";
        }
        // E.g. 40 days ago falls past every range and prints as yyyy-MM-dd.
        return DateUtil.date2Str(new Date(time * 1000), "yyyy-MM-dd");
    }
}
