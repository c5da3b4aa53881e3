/*
 * Keeps one process-wide list of ShareArticle in a static field; the setter swaps the reference
 * and the getter returns that same list object.
 */
package com.dranono.android.gewu.data;

import com.dranono.android.gewu.entity.ShareArticle;

import java.util.ArrayList;
import java.util.List;

public class DataServer {
    private  static List<ShareArticle> ShareArticleList = new ArrayList<>();

    public static List<ShareArticle> getShareListData() {
        return ShareArticleList;
    }

    public static void setShareListData(List<ShareArticle> shareListData) {
        ShareArticleList = shareListData;
    }
}
