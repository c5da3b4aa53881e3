/*
 * Plain holder for one user in a likes list: an int id, a name and an avatar string, each with an
 * unchecked getter and setter.
 */
package com.dranono.android.gewu.entity;

public class LikesUserArticle {
    private int LikesUserId;
    private String LikesUserName;
    private String LikesUserAvatar;

    public int getLikesUserId() {
        return LikesUserId;
    }

    public void setLikesUserId(int likesUserId) {
        LikesUserId = likesUserId;
    }

    public String getLikesUserName() {
        return LikesUserName;
    }

    public void setLikesUserName(String likesUserName) {
        LikesUserName = likesUserName;
    }

    public String getLikesUserAvatar() {
        return LikesUserAvatar;
    }

    public void setLikesUserAvatar(String likesUserAvatar) {
        LikesUserAvatar = likesUserAvatar;
    }
}
