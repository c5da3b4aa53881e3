/*
 * Wraps a single species id string so it can be passed between components as a Parcelable. The
 * no-argument constructor leaves the id null until setSpeciesid runs.
 */
package com.dranono.android.gewu.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpeciesArticle implements Parcelable {

    private String speciesid;


    public SpeciesArticle() {
    }

    public String getSpeciesid() {
        return speciesid;
    }

    public void setSpeciesid(String speciesid) {
        this.speciesid = speciesid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, matched by the single read in the Parcel constructor.
        // Adding a field means extending both in the same order.
        dest.writeString(this.speciesid);
    }

    protected SpeciesArticle(Parcel in) {
        this.speciesid = in.readString();
    }

    public static final Creator<SpeciesArticle> CREATOR = new Creator<SpeciesArticle>() {
        @Override
        public SpeciesArticle createFromParcel(Parcel source) {
            return new SpeciesArticle(source);
        }

        @Override
        public SpeciesArticle[] newArray(int size) {
            return new SpeciesArticle[size];
        }
    };
}
