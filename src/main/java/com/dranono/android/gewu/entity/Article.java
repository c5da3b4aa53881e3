/*
 * Holds fields for several kinds of list and detail items. Each constructor fills only the subset
 * one view needs and leaves the rest null, 0 or false. Getters read values back; only title,
 * content and imgRes have setters. As a Parcelable, writeToParcel and the Parcel constructor move
 * all 25 fields in one fixed order, so an instance can pass through an Intent or Bundle and come
 * back with the same values.
 */
package com.dranono.android.gewu.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Article implements Parcelable {
    private String title;
    private String content;
    private String imgResAddr;
    private int imgRes;
    private String sign;
    private String scientificName;
    private String category;
    private String name;
    private String question;
    private String describe;
    private String picNum;
    private String label;
    private String pic;
    private String time;
    private String plnum;
    private String imgRes1;
    private String imgRes2;
    private String imgRes3;
    private String avatarPic;
    private String twNum;
    private int avatarRes;
    private String comment;
    private String reply;
    private boolean islike;
    /**
     * islike and likeTotal are set only by the share-list constructor and by unparceling.
     */
    private int likeTotal;

    /**
     * Share Article
     * @param title
     * @param imgResAddr
     * @param scientificName
     * @param category
     * @param picNum
     * @param sign
     */
    public Article( String title,String imgResAddr, String scientificName, String category,String picNum,String sign,int likeTotal,boolean islike) {
        this.title = title;
        this.imgResAddr = imgResAddr;
        this.scientificName = scientificName;
        this.category = category;
        this.picNum = picNum;
        this.sign = sign;
        this.likeTotal = likeTotal;
        this.islike = islike;
    }

    /**
     * share detail article
     * @param name
     * @param describe
     * @param picNum
     * @param question
     * @param label
     * @param time
     * @param plnum
     * @param imgRes1
     * @param imgRes2
     * @param imgRes3
     * @param avatarPic
     * @param twNum
     * @param reply
     */
    public Article(String name, String describe, String picNum,String question, String label, String time,String plnum,String imgRes1, String imgRes2, String imgRes3,String avatarPic,String twNum,String reply) {
        this.name = name;
        this.question = question;
        this.describe = describe;
        this.picNum = picNum;
        this.label = label;
        this.time = time;
        this.plnum=plnum;
        this.imgRes1 = imgRes1;
        this.imgRes2 = imgRes2;
        this.imgRes3 = imgRes3;
        this.avatarPic = avatarPic;
        this.twNum = twNum;
        this.reply=reply;
    }

    public Article(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImgRes() {
        return imgRes;
    }
    public String getimgResAddr(){
        return imgResAddr;
    }

    public String getScientificName() {
        return scientificName;
    }

    public String getimgPic(){
        return pic;
    }

    public String getCategory() {
        return category;
    }

    public String getSign(){
        return sign;
    }

    public String getName(){return name;}

    public String getQuestion(){return question;}

    public String getDescribe(){return describe;}

    public String getPicNum(){return picNum;}

    public String getLabel(){return label;}

    public String getTime(){return  time;}

    public String getPlnum(){return plnum;}

    public String getImgRes1(){return imgRes1;}

    public String getImgRes2() {return imgRes2;}

    public String getImgRes3() {return imgRes3;}

    public String getAvatarPic() {return  avatarPic;}

    public String getTwNum() {return  twNum;}

    public String getReply() {return reply;}

    public int getLikeTotal() {return likeTotal;}

    public boolean getIsLike() {return islike; }
    /**
     * These overloads differ only by parameter types. ("a","b") binds title and content, ("a",5)
     * binds title and imgRes, and three Strings select the title, imgResAddr, sign form further
     * down.
     */
    public Article(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public Article(String title, int imgRes) {
        this.title = title;
        this.imgRes = imgRes;
    }

    public Article(String title, String content, int imgRes) {
        this.title = title;
        this.imgRes = imgRes;
        this.content = content;
    }

    public int getavatarRes() {return avatarRes;}
    public Article(String title, int imgRes,int avatarRes ) {
        this.title = title;
        this.imgRes = imgRes;
        this.avatarRes = avatarRes;
    }

    public Article(String title, String imgResAddr, String sign) {
        this.title = title;
        this.imgResAddr = imgResAddr;
        this.sign = sign;
    }

    public void setImgRes(int imgRes) {this.imgRes = imgRes;}



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor must read the same 25 values
        // in the same order and types, or every later field shifts into its neighbour.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.sign);
        dest.writeInt(this.imgRes);
        dest.writeString(this.scientificName);
        dest.writeString(this.category);
        dest.writeString(this.pic);
        dest.writeString(this.name);
        dest.writeString(this.question);
        dest.writeString(this.label);
        dest.writeString(this.time);
        dest.writeString(this.describe);
        dest.writeString(this.comment);
        dest.writeString(this.picNum);
        dest.writeString(this.plnum);
        dest.writeInt(this.likeTotal);
        // The flag goes out as one byte, 1 for true and 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(this.islike ? (byte) 1 : (byte) 0);
        dest.writeString(this.reply);
        dest.writeString(this.imgRes1);
        dest.writeString(this.imgRes2);
        dest.writeString(this.imgRes3);
        dest.writeString(this.avatarPic);
        dest.writeString(this.twNum);
        dest.writeString(this.imgResAddr);
        dest.writeInt(this.avatarRes);
    }

    /**
     * Rebuilds an instance through CREATOR, with each read mirroring one write in writeToParcel.
     */
    protected Article(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.sign = in.readString();
        this.imgRes = in.readInt();
        this.scientificName = in.readString();
        this.category = in.readString();
        this.pic = in.readString();
        this.name = in.readString();
        this.question = in.readString();
        this.label = in.readString();
        this.time = in.readString();
        this.describe = in.readString();
        this.comment = in.readString();
        this.picNum = in.readString();
        this.plnum = in.readString();
        this.likeTotal = in.readInt();
        this.islike = in.readByte() != 0;
        this.reply = in.readString();
        this.imgRes1 = in.readString();
        this.imgRes2 = in.readString();
        this.imgRes3 = in.readString();
        this.avatarPic = in.readString();
        this.twNum = in.readString();
        this.imgResAddr = in.readString();
        this.avatarRes = in.readInt();
    }

    /**
     * Android looks up this public static field by name to unparcel an Article. newArray returns
     * an array of the requested size filled with nulls.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
