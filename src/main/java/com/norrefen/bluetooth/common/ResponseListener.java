package com.norrefen.bluetooth.common;

import android.content.Context;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;

import com.norrefen.bluetooth.common.update.UpdateError;
import com.norrefen.netwok.model.JSONBase;

/**
 * Listener of UpdateManager's check: the data of a successful answer, or the message of a failed one,
 * with the address asked.
 */
public abstract class ResponseListener extends BaseResponseListener {

    protected final Context context;

    public ResponseListener(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(String aPIName, String jsonString);

    public abstract void onError(String aPIName, String errMsg);

    public void onError(String aPIName, UpdateError error) {
    }

    @Override
    public void onResponse(HttpRequest request, boolean success, String code, String status, String errCode, JSONBase<String> json) {
        if (success) {
            onSuccess(request.buildUrl(), json.getData());
        } else {
            onError(request.buildUrl(), json.getMsg());
        }
    }
}
