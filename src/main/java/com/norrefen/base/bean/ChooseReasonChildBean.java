/*
 * Parcelable holder for a second-level reason: writeToParcel writes id, name and the checked flag,
 * and CREATOR rebuilds a bean through the protected constructor, reading them in that order, so
 * the two must change together.
 */
package com.norrefen.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A second-level fault reason of the after-sale reason picker; checked when the user ticks it.
 */
public class ChooseReasonChildBean implements Parcelable {

    private Integer id;
    private String name;
    private boolean checked;

    public ChooseReasonChildBean() {
    }

    protected ChooseReasonChildBean(Parcel in) {
        // Boxed Integer read through readValue, so a null id survives the round trip.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // checked travels as one byte: true is written as 1, and any non-zero byte reads back as
        // true.
        checked = in.readByte() != 0;
    }

    public static final Creator<ChooseReasonChildBean> CREATOR = new Creator<ChooseReasonChildBean>() {
        @Override
        public ChooseReasonChildBean createFromParcel(Parcel in) {
            return new ChooseReasonChildBean(in);
        }

        @Override
        public ChooseReasonChildBean[] newArray(int size) {
            // Returns an array of nulls for the Parcel framework to fill.
            return new ChooseReasonChildBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
