/*
 * Callback pair that reports either the joined upload result string or a failure message.
 */
package com.norrefen.bluetooth.utils.upload;

public interface IUploadFileListener {
    /**
     * 上传成功
     */
    void uploadComplete(String netUrls);

    /**
     * 上传失败
     */
    void onFailed(String message);
}
