/*
 * Represents a label as an id and a name and passes it through a Parcel in id-then-name order. It
 * defines value equality, so list searches and hash-based collections find a label by its content
 * rather than by object identity.
 */
package com.dranono.android.gewu.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LabelListArticle implements Parcelable {

    private String label_id;
    private String label_name;

    public String getLabel_id() {return label_id;   }
    public String getLabel_name() {     return label_name;    }
    public LabelListArticle(String label_id,String label_name) {
        this.label_id = label_id;
        this.label_name = label_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label_id);
        dest.writeString(this.label_name);
    }

    protected LabelListArticle(Parcel in) {
        this.label_id = in.readString();
        this.label_name = in.readString();
    }

    public static final Creator<LabelListArticle> CREATOR = new Creator<LabelListArticle>() {
        @Override
        public LabelListArticle createFromParcel(Parcel source) {
            return new LabelListArticle(source);
        }

        @Override
        public LabelListArticle[] newArray(int size) {
            return new LabelListArticle[size];
        }
    };
    @Override
    public boolean equals(Object obj) {
        boolean flag = false;
        // Equal only when both ids match and both names match. Ids are compared with
        // TextUtils.equals, so two null ids count as equal. Any argument that is not a
        // LabelListArticle, including null, gives false.
        if(obj instanceof LabelListArticle){
            LabelListArticle emp = (LabelListArticle)obj;
            if(TextUtils.equals(this.getLabel_id(), emp.getLabel_id()) && this.getLabel_name().equals(emp.getLabel_name())){
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal labels hash alike. For
        // example, adding ("7","Rose") twice to a HashSet leaves one entry.
        return java.util.Objects.hash(label_id, label_name);
    }
}
