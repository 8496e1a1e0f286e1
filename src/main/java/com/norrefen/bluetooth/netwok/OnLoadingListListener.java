package com.norrefen.bluetooth.netwok;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;

import com.norrefen.netwok.model.JSONBase;

import java.util.List;

/**
 * Listener of the older screens: every answer, failed ones included, comes as a NetModel.
 */
public abstract class OnLoadingListListener extends BaseResponseListener {

    public abstract void onSuccess(NetModel obj);

    public abstract void onSuccess(List data);

    public abstract void onStart();

    public abstract void onFailure(Throwable error, Object content);

    @Override
    public void onResponse(HttpRequest request, boolean success, String code, String status, String errCode, JSONBase<String> json) {
        onSuccess(new NetModel(json));
    }
}
