/*
 * Packages an upload's status, error, progress info and server response into a Parcelable. It
 * travels as the "broadcastData" extra on an Intent for UploadService's broadcast action. The
 * chained setters fill it and createIntent wraps it. The Parcel constructor then reads the fields
 * back in the same order that writeToParcel wrote them.
 */
package com.norrefen.bluetooth.service.upload;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

class BroadcastData implements Parcelable {

    public enum Status {
        IN_PROGRESS,
        ERROR,
        COMPLETED,
        CANCELLED
    }

    private Status status;
    private Exception error;
    private UploadInfo uploadInfo;
    private ServerResponse response;

    public Intent createIntent() {
        Intent intent = new Intent(UploadService.getBroadcastAction());
        intent.putExtra("broadcastData", this);
        return intent;
    }

    public BroadcastData setStatus(Status status) {
        this.status = status;
        return this;
    }

    public BroadcastData setError(Exception error) {
        this.error = error;
        return this;
    }

    public BroadcastData setUploadInfo(UploadInfo uploadInfo) {
        this.uploadInfo = uploadInfo;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status goes into the parcel as its ordinal, so the write order here and the read order
        // in the Parcel constructor must stay identical.
        dest.writeInt(status.ordinal());
        dest.writeSerializable(error);
        dest.writeParcelable(uploadInfo, flags);
        dest.writeParcelable(response, flags);
    }

    public BroadcastData() {
    }

    private BroadcastData(Parcel in) {
        // The status is rebuilt by indexing Status.values() with the written ordinal; for example,
        // 2 gives COMPLETED and 0 gives IN_PROGRESS.
        status = Status.values()[in.readInt()];
        error = (Exception) in.readSerializable();
        uploadInfo = in.readParcelable(UploadInfo.class.getClassLoader());
        response = in.readParcelable(ServerResponse.class.getClassLoader());
    }

    public static final Creator<BroadcastData> CREATOR = new Creator<BroadcastData>() {
        @Override
        public BroadcastData createFromParcel(Parcel in) {
            return new BroadcastData(in);
        }

        @Override
        public BroadcastData[] newArray(int size) {
            return new BroadcastData[size];
        }
    };
}
