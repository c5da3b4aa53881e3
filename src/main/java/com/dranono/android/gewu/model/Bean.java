/*
 * Immutable row with an int icon id and three strings, all fixed at construction and read through
 * getters only.
 */
package com.dranono.android.gewu.model;

/**
 * 搜索列表的一行：图标、标题、内容和评论
 */
public class Bean {
    private final int iconId;
    private final String title;
    private final String content;
    /**
     * Comments are held as text rather than as a number, so callers show them exactly as given.
     */
    private final String comments;

    public Bean(int iconId, String title, String content, String comments) {
        this.iconId = iconId;
        this.title = title;
        this.content = content;
        this.comments = comments;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getComments() {
        return comments;
    }
}
