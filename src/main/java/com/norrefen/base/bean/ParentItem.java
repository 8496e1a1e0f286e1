/*
 * Gives list items an expanded flag and a checked flag that travel through a Parcel. writeToParcel
 * writes two bytes, expand first and checked second. The Parcel constructor and readFromParcel
 * read them back in that same order.
 */
package com.norrefen.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ParentItem implements Parcelable {
    /**
     * 是否要展开，默认不展开
     */
    protected boolean isExpand = false;
    /**
     * 是否要选中，默认不选中
     */
    protected boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Refills an existing object. It must keep the byte order used by writeToParcel, or the two
     * flags come back swapped.
     */
    public void readFromParcel(Parcel dest) {
        isExpand = dest.readByte() != 0;
        isChecked = dest.readByte() != 0;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.isExpand ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public ParentItem() {
    }

    protected ParentItem(Parcel in) {
        this.isExpand = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }

    /**
     * CREATOR builds a plain ParentItem, so a subclass that needs its own fields restored needs
     * its own CREATOR.
     */
    public static final Creator<ParentItem> CREATOR = new Creator<ParentItem>() {
        @Override
        public ParentItem createFromParcel(Parcel source) {
            return new ParentItem(source);
        }

        @Override
        public ParentItem[] newArray(int size) {
            return new ParentItem[size];
        }
    };
}
