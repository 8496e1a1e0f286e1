/*
 * Logger's default printer. It writes every message to the Android log under the tag
 * "UploadService" in the form "message - param". For errorWithThrowable, the throwable's stack
 * trace is attached to the entry.
 */
package com.norrefen.bluetooth.service.upload;

import android.util.Log;

public class AndroidLogPrinter implements Logger.LogPrinter {

    @Override
    public void debug(String message, String messageParam) {
        Log.d("UploadService", message + " - " + messageParam);
    }

    @Override
    public void errorWithThrowable(String message, String messageParam, Throwable throwable) {
        Log.e("UploadService", message + " - " + messageParam, throwable);
    }

    @Override
    public void error(String message, String messageParam) {
        Log.e("UploadService", message + " - " + messageParam);
    }

    @Override
    public void info(String message, String messageParam) {
        Log.i("UploadService", message + " - " + messageParam);
    }
}
