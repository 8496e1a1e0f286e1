/*
 * Stand-in for litesuits-http's AbstractRequest: holds the URL, method and params of a request
 * (app.api2.HttpRequest.login builds one and sends it nowhere).
 */
package com.litesuits.http.request;

import com.litesuits.http.request.param.HttpMethods;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractRequest<T> {

    private final String url;
    private HttpMethods method = HttpMethods.Get;
    private final Map<String, String> params = new LinkedHashMap<>();

    protected AbstractRequest(String url) {
        this.url = url;
    }

    public AbstractRequest<T> setHttpMethod(HttpMethods method) {
        this.method = method;
        return this;
    }

    public AbstractRequest<T> addParam(String key, String value) {
        params.put(key, value);
        return this;
    }
}
