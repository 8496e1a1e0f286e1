package com.norrefen.bluetooth.netwok;

import com.norrefen.netwok.model.JSONBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One answer of the back end as the older screens read it: its success, message and data object.
 */
public class NetModel {

    private final JSONBase<String> json;

    public NetModel(JSONBase<String> json) {
        this.json = json;
    }

    public boolean isSuccess() {
        return json.isOk();
    }

    public String getMessage() {
        return json.getMsg();
    }

    public JSONObject getObject() throws JSONException {
        return new JSONObject(json.getData());
    }
}
