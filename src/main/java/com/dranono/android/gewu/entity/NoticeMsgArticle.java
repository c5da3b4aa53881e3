/*
 * Plain holder for one notice: who triggered it (name, id, head image), its type, date and
 * content, and a linked id and image. Every field is a String with an unvalidated getter and
 * setter, so ids and the type compare as text, not numbers. It implements neither Parcelable nor
 * Serializable, so it cannot go into an Intent extra as either.
 */
package com.dranono.android.gewu.entity;

public class NoticeMsgArticle {
    private String triggerUserName;
    private String triggerUserid;
    /**
     * Stored as text, so a caller testing it must compare with equals, not ==.
     */
    private String type;
    private String noticeDate;
    private String triggerUserHeadimg;
    private String noticeContent;
    /**
     * The linked id is also kept as text. Any numeric use needs an explicit parse by the caller.
     */
    private String linkId;
    private String linkImg;

    public String getTriggerUserName() {
        return triggerUserName;
    }

    public void setTriggerUserName(String triggerUserName) {
        this.triggerUserName = triggerUserName;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getTriggerUserHeadimg() {
        return triggerUserHeadimg;
    }

    public void setTriggerUserHeadimg(String triggerUserHeadimg) {
        this.triggerUserHeadimg = triggerUserHeadimg;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getLinkImg() {
        return linkImg;
    }

    public void setLinkImg(String linkImg) {
        this.linkImg = linkImg;
    }

    public String getTriggerUserid() {
        return triggerUserid;
    }

    public void setTriggerUserid(String triggerUserid) {
        this.triggerUserid = triggerUserid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



}
