/*
 * Callback pair that receives the Context and the UploadInfo when an upload succeeds or fails with
 * an exception.
 */
package com.norrefen.bluetooth.service.upload;

import android.content.Context;

public interface UploadListener {
    void onSuccess(Context context, UploadInfo uploadInfo);
    void onFailure(Context context, UploadInfo uploadInfo, Exception exception);
}
