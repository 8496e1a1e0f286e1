/*
 * Parcelable server result holding a status code, the raw body bytes and headers kept in insertion
 * order. The fields are written and read in the same order: code, body length, body, headers.
 */
package com.norrefen.bluetooth.service.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public class ServerResponse implements Parcelable {
    private int code;
    private byte[] body;
    private LinkedHashMap<String, String> headers;

    protected ServerResponse(Parcel in) {
        this.code = in.readInt();
        // The body length is written first so the reader can allocate an array of exactly that
        // size. readByteArray needs that array length to match the stored one.
        this.body = new byte[in.readInt()];
        in.readByteArray(this.body);
        // The headers come back as a raw Serializable, so this cast is unchecked; as a
        // LinkedHashMap they keep their order across the parcel.
        this.headers = (LinkedHashMap<String, String>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeInt(this.body.length);
        dest.writeByteArray(body);
        dest.writeSerializable(headers);
    }

    public static final Creator<ServerResponse> CREATOR = new Creator<ServerResponse>() {
        @Override
        public ServerResponse createFromParcel(Parcel in) {
            return new ServerResponse(in);
        }

        @Override
        public ServerResponse[] newArray(int size) {
            return new ServerResponse[size];
        }
    };
}
