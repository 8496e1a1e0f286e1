/*
 * Fills placeholder tokens in a message template with values taken from an UploadInfo.
 */
package com.norrefen.bluetooth.service.upload;

public class MessageFormatter {

    public static String format(String messageTemplate, UploadInfo uploadInfo) {
        // A null or empty template returns "" before uploadInfo is read.
        if (messageTemplate == null || messageTemplate.isEmpty()) {
            return "";
        }
        // Each token is replaced literally wherever it appears; with progress 40, "[[PROGRESS]]
        // done" becomes "40% done", and unknown tokens stay as written.
        return messageTemplate
                .replace("[[ELAPSED_TIME]]", uploadInfo.getElapsedTimeString())
                .replace("[[PROGRESS]]", uploadInfo.getProgressPercent() + "%")
                .replace("[[UPLOAD_RATE]]", uploadInfo.getUploadRateString())
                .replace("[[UPLOADED_FILES]]", Integer.toString(uploadInfo.getSuccessfullyUploadedFiles().size()))
                .replace("[[TOTAL_FILES]]", Integer.toString(uploadInfo.getTotalFiles()));
    }
}
