/*
 * Plain holder for one shared post in a list: poster name, title, main picture, avatar, ratio and
 * share id, each with a getter and setter. DataServer keeps a static list of these. It is not
 * Parcelable.
 */
package com.dranono.android.gewu.entity;

public class ShareArticle {
    private String name;
    private String title;
    private String mianPic;
    private String avatarPic;
    /**
     * A double that stays 0.0 until setRatio is called. Nothing here checks its range.
     */
    private double ratio;
    private String shareid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMianPic() {
        return mianPic;
    }

    public void setMianPic(String mianPic) {
        this.mianPic = mianPic;
    }

    public String getAvatarPic() {
        return avatarPic;
    }

    public void setAvatarPic(String avatarPic) {
        this.avatarPic = avatarPic;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }
}
