/*
 * Carries eleven text fields for a posted question, its location, time, picture, label and a
 * reply, and moves them through a Parcel. The class has no getters or setters. The no-argument
 * constructor therefore yields every field null, and values are set only by the Parcel
 * constructor, which reads back what writeToParcel wrote.
 */
package com.dranono.android.gewu.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AskArticle implements Parcelable {

    private String pubUserName;
    private String pubUserAvatar;
    private String pubUserDescribe;
    private String pubAskText;
    private String pubLocation;
    private String pubTime;
    private String pubPic;
    private String pubLabel;
    private String pubReplyUser;
    private String pubReplyUserTo;
    private String pubReplyContent;

    public AskArticle() {
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eleven strings go out in declaration order. Reading them in any other order would
        // assign each value to the wrong field.
        dest.writeString(this.pubUserName);
        dest.writeString(this.pubUserAvatar);
        dest.writeString(this.pubUserDescribe);
        dest.writeString(this.pubAskText);
        dest.writeString(this.pubLocation);
        dest.writeString(this.pubTime);
        dest.writeString(this.pubPic);
        dest.writeString(this.pubLabel);
        dest.writeString(this.pubReplyUser);
        dest.writeString(this.pubReplyUserTo);
        dest.writeString(this.pubReplyContent);
    }

    /**
     * Reads the strings back one for one in the order written above.
     */
    protected AskArticle(Parcel in) {
        this.pubUserName = in.readString();
        this.pubUserAvatar = in.readString();
        this.pubUserDescribe = in.readString();
        this.pubAskText = in.readString();
        this.pubLocation = in.readString();
        this.pubTime = in.readString();
        this.pubPic = in.readString();
        this.pubLabel = in.readString();
        this.pubReplyUser = in.readString();
        this.pubReplyUserTo = in.readString();
        this.pubReplyContent = in.readString();
    }

    /**
     * Found by name when the framework unparcels an AskArticle. newArray returns arrays filled
     * with nulls.
     */
    public static final Creator<AskArticle> CREATOR = new Creator<AskArticle>() {
        @Override
        public AskArticle createFromParcel(Parcel source) {
            return new AskArticle(source);
        }

        @Override
        public AskArticle[] newArray(int size) {
            return new AskArticle[size];
        }
    };
}
