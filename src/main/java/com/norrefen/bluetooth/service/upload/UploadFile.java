/*
 * Parcelable description of one file to upload: its name plus its ordered form fields. It is
 * parceled as a string followed by a serialized map.
 */
package com.norrefen.bluetooth.service.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public class UploadFile implements Parcelable {

    protected final String fileName;
    /**
     * LinkedHashMap keeps the fields in the order they were added, and writeSerializable carries
     * that order through the parcel.
     */
    private LinkedHashMap<String, String> formFields = new LinkedHashMap<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeSerializable(formFields);
    }

    /**
     * Reads in the order writeToParcel wrote, name then fields. The map from readSerializable
     * replaces the empty initial map.
     */
    private UploadFile(Parcel in) {
        fileName = in.readString();
        formFields = (LinkedHashMap<String, String>) in.readSerializable();
    }

    public static final Creator<UploadFile> CREATOR = new Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel in) {
            return new UploadFile(in);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };
}
