/*
 * Marks every occurrence of a key in a text with a fixed foreground colour span.
 */
package com.dranono.android.gewu.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把文字中出现的搜索词标成高亮色
 */
public class TextHighLightUtil {

    public static SpannableStringBuilder highlight(String text, String key) {
        // A null text becomes an empty builder, so callers never get null back.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || key == null || key.isEmpty()) {
            return builder;
        }
        // The search resumes after each match, so matches don't overlap: "aaa" with key "aa" marks
        // only the first two characters.
        for (int start = text.indexOf(key); start >= 0; start = text.indexOf(key, start + key.length())) {
            // A new span object is needed for each match, since setting one span again only moves
            // it.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2E7D32")), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
