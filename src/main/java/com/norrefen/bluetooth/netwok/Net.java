/*
 * Each builder follows the same steps: make an HttpRequest for a back-end path with the caller's
 * listener, add that call's parameters, sign it with MachineApi.sign and return it; nothing is
 * sent here and no state is kept between calls.
 */
package com.norrefen.bluetooth.netwok;

import android.content.Context;

import app.api2.BaseResponseListener;
import app.api2.HttpRequest;
import app.api2.MachineApi;
import app.util2.DeviceInfo;
import app.util2.FlavorUtils;
import prefs.PrefsUtil;

/**
 * The older screens' calls of the back end, built as app.api2 requests: each returns its request
 * unsent, and the caller hands it to request.RequestManager, which runs it.
 */
public class Net {

    /**
     * Sends the mobile and the code the user typed, for the server to check.
     */
    public static HttpRequest checksmscode(Context context, String mobile, String code, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("user/checksmscode", listener);
        request.putParam("mobile", mobile);
        request.putParam("code", code);
        // Signing is the last step of every builder; new parameters belong above it.
        MachineApi.sign(request);
        return request;
    }

    public static HttpRequest sendVerificationCode(Context context, String mobile, String telCode, String act, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("user/smscode", listener);
        request.putParam("mobile", mobile);
        // The dialling code travels apart from the number.
        request.putParam("tel_code", telCode);
        request.putParam("act", act);
        MachineApi.sign(request);
        return request;
    }

    /**
     * The same check as AppUpdater's: this build's tag and version name.
     */
    public static HttpRequest checkUpdate(Context context, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("user/appversion", listener);
        request.putParam("type", FlavorUtils.getBtTag());
        request.putParam("ver", DeviceInfo.getVersionName(context));
        MachineApi.sign(request);
        return request;
    }

    /**
     * Asks for one machine's unlock info, the machine number going out as machine_id.
     */
    public static HttpRequest get_unlock_info(Context context, String machineNo, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/get_unlock_info", listener);
        // The token comes from preferences; when none is stored, an empty string is sent in its
        // place.
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machineNo);
        MachineApi.sign(request);
        return request;
    }

    /**
     * Sends unlock_state, back1 and back2 exactly as passed, with no check or conversion.
     */
    public static HttpRequest upd_unlock_info(Context context, String machineNo, String unlockState, String back1, String back2, BaseResponseListener listener) {
        HttpRequest request = new HttpRequest("machine/upd_unlock_info", listener);
        request.putParam("token", PrefsUtil.getString("Token", ""));
        request.putParam("machine_id", machineNo);
        request.putParam("unlock_state", unlockState);
        request.putParam("back1", back1);
        request.putParam("back2", back2);
        MachineApi.sign(request);
        return request;
    }
}
