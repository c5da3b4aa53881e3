/*
 * Pairs an int title with an int progress for one list entry; both are fixed at construction.
 */
package com.dranono.android.gewu.entity;

/**
 * 上传列表中的一个文件：状态文字资源和进度
 */
public class LoadFile {
    private int title;
    private int progress;

    public LoadFile(int title, int progress) {
        this.title = title;
        this.progress = progress;
    }

    public int getTitle() {
        return title;
    }

    public int getProgress() {
        return progress;
    }
}
