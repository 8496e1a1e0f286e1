/*
 * Describes one call to the device API: a path under baseUrl, form parameters prefilled with
 * locale, device and app-version values, and a ResponseCallback. doRequest2 sends it through
 * OkHttpUtils as GET or POST with an HttpCallback attached. The callback parses the JSON reply
 * into a JSONBase, passes its fields to the listener, stores the raw text in response and checks
 * the code with handleResponseCode. A failed call becomes a synthetic code-400 reply, so the
 * listener sees the same shape either way. setCanceled drops the listener and stops further
 * notifications.
 */
package app.api2;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.litesuits.http.request.param.HttpMethods;
import com.norrefen.bluetooth.R;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.bean.My;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.netwok.model.JSONBase;

import prefs.PrefsUtil;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;

import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

import com.zhy.http.okhttp.callback.StringCallback;

public class HttpRequest {
    private final String tag = "okgo";
    /**
     * Built once at class load from server.ApiConfig.url, a version segment chosen by
     * DateUtils2.hasNonBlankChar, and a trailing /api.
     */
    public static final String baseUrl = server.ApiConfig.url("https://api.device.example/") +
            (DateUtils2.hasNonBlankChar("/v3.7/api") ? "/v3.7/api" : "/v3.4/api") + "/api";
    private HttpMethods method = HttpMethods.Get;
    private String path;
    private boolean canceled = false;
    private LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    private ResponseCallback listener;
    private String response;

    /**
     * Produces a JSON reply shaped like a server error, with code 400 and empty data. If the
     * string resource cannot be read, msg is empty.
     */
    private String buildErrorResponse(Context ctx) {
        String msg = "";
        try {
            msg = ctx.getString(R.string.something_wrong);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "{\"data\":{},\"code\":400,\"msg\":\"" + msg + "\"}";
    }

    public void login(Context context) {
        My my = My.get(context);
        // Visitors get no login request.
        if (my.getLoginStatus() == My.LOGIN_STATUS_VISITOR) {
            return;
        }

        String url = String.format("%s/%s", baseUrl, "login");
        com.litesuits.http.request.AbstractRequest<String> request = new com.litesuits.http.request.StringRequest(url);

        request.setHttpMethod(HttpMethods.Post);
        request.addParam("username", my.getUsername());
        request.addParam("password", my.getPassword());
    }

    public HttpRequest(String path, ResponseCallback listner) {
        this();
        this.path = path;
        this.listener = listner;
        // Default parameters go in first. params is a LinkedHashMap, so a later putParam with the
        // same key replaces the value but keeps its original position.
        putParam("lang", FlavorUtils.normalizeCurrentLocale());
        putParam("d_type", "a");
        putParam("d_net", BaseAppCompatAct.appVersionName);
        putParam("d_ver", BaseAppCompatAct.appVersionCode);
        putParam("brand_code", "1");
    }

    public HttpRequest() {

    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public HttpMethods getMethod() {
        return method;
    }

    public String buildUrl() {
        // For path devices/list, the result is baseUrl followed by /devices/list.
        return String.format("%s/%s", baseUrl, path);
    }

    public String getResponse() {
        return response;
    }

    public String doRequest2(Context ctx) {
        try {
            String url = buildUrl();
            Log.e(tag, ">>>>>>>>>>>>>> doRequest() url: " + url);
            Log.e(tag, ">>>>>>>>>>>>>> doRequest() params: " + this.params);

            // Only GET and POST are sent. Any other method issues nothing and returns the stored
            // response as it is.
            if (getMethod() == HttpMethods.Get) {
                com.zhy.http.okhttp.OkHttpUtils
                        .get()
                        .url(url)
                        .params(params)
                        .id(101)
                        .build()
                        .execute(new HttpCallback(ctx));

            } else if (getMethod() == HttpMethods.Post) {
                com.zhy.http.okhttp.OkHttpUtils
                        .post()
                        .url(url)
                        .params(params)
                        .id(101)
                        .build()
                        .execute(new HttpCallback(ctx));
            }
        } catch (Exception exception) {
            // response is set here only when building or issuing the call throws; otherwise
            // HttpCallback fills it in.
            response = buildErrorResponse(ctx);
        }

        return response;
    }

    /**
     * An inner class, so it reads and writes the enclosing request's response, listener and
     * canceled state.
     */
    public class HttpCallback extends StringCallback {

        Context ctx;

        public HttpCallback(Context context) {
            ctx = context;
        }

        @Override
        public void inProgress(float inProgress, long total, int id) {
            Log.e(tag, "inProgress:" + inProgress);
        }

        @Override
        public void onAfter(int id) {

        }

        @Override
        public void onBefore(Request request, int id) {

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Replaces any earlier reply text with the synthetic error, so getResponse reflects
            // the failure.
            response = buildErrorResponse(ctx);
            ResponseCallback listener = getListener();
            // Canceled or listener-less requests still record the error text but notify nobody.
            if (listener != null && !isCanceled()) {
                JSONBase<String> json = JSON.parseObject(response, new TypeReference<JSONBase<String>>() {
                });

                listener.onResponse(HttpRequest.this,
                        json.isOk(),
                        json.getCode(),
                        json.getData(),
                        json.getMsg(), json);
                response = response;
            }
        }

        /**
         * The listener sees the reply before response is stored and before handleResponseCode
         * runs. With no listener, or when canceled, neither happens. A parse failure reaches the
         * listener as the built error; if the listener throws, response is still stored and handled.
         */
        @Override
        public void onResponse(String strings, int id) {
            //数据响应,strings=json串
            ResponseCallback listener = getListener();
            if (listener != null) {
                boolean notified = false;
                try {
                    if (!isCanceled()) {
                        JSONBase<String> json = JSON.parseObject(strings, new TypeReference<JSONBase<String>>() {
                        });
                        // Set before the listener runs. A null parse result makes the call below
                        // throw with notified still false, which routes the reply to onError.
                        notified = json != null;
                        listener.onResponse(HttpRequest.this,
                                json.isOk(),
                                json.getCode(),
                                json.getData(),
                                json.getMsg(), json);

                        response = strings;
                        Log.e(tag, "<<<<<response:" + strings);
                        Log.e(tag, "<<<<<json:" + json);
                        Log.e(tag, "<<<<<listener:" + listener);

                        handleResponseCode(strings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!notified) {
                        onError(null, e, id);
                    } else {
                        response = strings;
                        handleResponseCode(strings);
                    }
                }
            }
        }
    }

    public LinkedHashMap<String, String> getParams() {
        return params;
    }

    public void setCanceled(boolean canceled) {
        // Clearing the listener means even setCanceled(false) leaves the request with no one to
        // notify.
        this.canceled = canceled;
        this.listener = null;
    }

    public ResponseCallback getListener() {
        return listener;
    }

    /**
     * Code 1100 clears the stored token and login info, then calls FlavorUtils.openHintConnect().
     * Bad JSON or a missing code is only logged.
     */
    public void handleResponseCode(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("code");
            if (code == 1100) {
                PrefsUtil.putString("Token", "");
                AppContext.getAppInstance().clearLoginInfo();
                FlavorUtils.openHintConnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public String toString() {
        return "HTTPRequest [TAG=" + tag + ", method=" + path + ", params=" + params +
                ", listner=" + listener + ", response=" + response
                + ", httpMethod="
                + method + ", canceled=" + canceled + "]";
    }
}
