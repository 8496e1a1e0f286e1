/*
 * Receives a request with its success flag, code, status, error code and JSON body.
 */
package app.api2;

import com.norrefen.netwok.model.JSONBase;

public interface ResponseCallback {
    void onResponse(HttpRequest request, boolean success, String code, String status, String errCode, JSONBase<String> json);
}
