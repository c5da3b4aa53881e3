/*
 * Holds one species entry for a list: several name and taxonomy strings, an image link, a picture
 * count kept as text, a category, a like total and whether the user has liked it. It implements
 * Parcelable so it can travel in an Intent or Bundle. writeToParcel writes the fields in a fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR is the hook
 * Android calls to rebuild single objects or arrays. The no-argument constructor and the setters
 * fill it field by field.
 */
package com.dranono.android.gewu.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeciesListArticle implements Parcelable{
    private String species_name_zh;    //种中文名
    private String species_id;         //该种在数据库中id
    private String species_name;       //种名
    private String info_img;           //封面大图链接
    private String species_genus;      //属名
    private String species_family;  //科名
    private String species_full_name;  //种全名
    /**
     * The picture count is kept as a String, so callers parse it if they need a number.
     */
    private String picnum;  //图集数
    private String category;  //类别
    private int like_total;      //点赞总数
    private boolean islike;//是否已经点赞
    /**
     * Leaves every field at its default: null strings, 0 likes, not liked.
     */
    public SpeciesListArticle() {
    }

    public String getSpecies_name_zh() {
        return species_name_zh;
    }

    public void setSpecies_name_zh(String species_name_zh) {
        this.species_name_zh = species_name_zh;
    }

    public String getSpecies_id() {
        return species_id;
    }

    public void setSpecies_id(String species_id) {
        this.species_id = species_id;
    }

    public String getSpecies_name() {
        return species_name;
    }

    public void setSpecies_name(String species_name) {
        this.species_name = species_name;
    }

    public String getInfo_img() {
        return info_img;
    }

    public void setInfo_img(String info_img) {
        this.info_img = info_img;
    }

    public String getSpecies_genus() {
        return species_genus;
    }

    public void setSpecies_genus(String species_genus) {
        this.species_genus = species_genus;
    }

    public String getSpecies_family() {
        return species_family;
    }

    public void setSpecies_family(String species_family) {
        this.species_family = species_family;
    }

    public String getSpecies_full_name() {
        return species_full_name;
    }

    public void setSpecies_full_name(String species_full_name) {
        this.species_full_name = species_full_name;
    }

    public String getPicnum() {
        return picnum;
    }

    public void setPicnum(String picnum) {
        this.picnum = picnum;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLike_total() {
        return like_total;
    }

    public void setLike_total(int like_total) {
        this.like_total = like_total;
    }

    public boolean getIsLike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is a contract: the Parcel constructor reads the same eleven values in this
        // exact sequence, so moving a line here without moving its partner there shifts every
        // later field.
        dest.writeString(this.species_name_zh);
        dest.writeString(this.species_id);
        dest.writeString(this.species_name);
        dest.writeString(this.info_img);
        dest.writeString(this.species_genus);
        dest.writeString(this.species_family);
        dest.writeString(this.species_full_name);
        dest.writeString(this.picnum);
        dest.writeString(this.category);
        dest.writeInt(this.like_total);
        // The boolean goes as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.islike ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in writeToParcel's order, so a like total written as 7 is read back by readInt only
     * after all nine strings.
     */
    protected SpeciesListArticle(Parcel in) {
        this.species_name_zh = in.readString();
        this.species_id = in.readString();
        this.species_name = in.readString();
        this.info_img = in.readString();
        this.species_genus = in.readString();
        this.species_family = in.readString();
        this.species_full_name = in.readString();
        this.picnum = in.readString();
        this.category = in.readString();
        this.like_total = in.readInt();
        this.islike = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the class.
     */
    public static final Creator<SpeciesListArticle> CREATOR = new Creator<SpeciesListArticle>() {
        @Override
        public SpeciesListArticle createFromParcel(Parcel source) {
            return new SpeciesListArticle(source);
        }

        @Override
        public SpeciesListArticle[] newArray(int size) {
            return new SpeciesListArticle[size];
        }
    };

}
