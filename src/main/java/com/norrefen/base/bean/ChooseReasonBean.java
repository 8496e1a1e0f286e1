/*
 * Parcelable holder for a first-level reason: writeToParcel flattens id, name, children and expand
 * in that order, and CREATOR rebuilds a bean through the protected constructor, which reads them
 * back in the same order.
 */
package com.norrefen.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A first-level fault reason of the after-sale reason picker with its second-level reasons;
 * expand tells whether the picker shows them.
 */
public class ChooseReasonBean implements Parcelable {

    private Integer id;
    private String name;
    private List<ChooseReasonChildBean> children;
    private boolean expand;

    public ChooseReasonBean() {
    }

    /**
     * Reads must mirror writeToParcel field by field; adding a field to one side only shifts every
     * later read.
     */
    protected ChooseReasonBean(Parcel in) {
        // readValue paired with writeValue keeps a null id as null, which a plain int read could
        // not.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // Children come back as a new ArrayList rebuilt by ChooseReasonChildBean's CREATOR; a null
        // list written by writeTypedList comes back as null.
        children = in.createTypedArrayList(ChooseReasonChildBean.CREATOR);
        // writeToParcel writes 1 or 0, and any non-zero byte reads back as true.
        expand = in.readByte() != 0;
    }

    public static final Creator<ChooseReasonBean> CREATOR = new Creator<ChooseReasonBean>() {
        @Override
        public ChooseReasonBean createFromParcel(Parcel in) {
            return new ChooseReasonBean(in);
        }

        @Override
        public ChooseReasonBean[] newArray(int size) {
            return new ChooseReasonBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeTypedList(children);
        dest.writeByte((byte) (expand ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the flattened contents.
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

    public List<ChooseReasonChildBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChooseReasonChildBean> children) {
        this.children = children;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
