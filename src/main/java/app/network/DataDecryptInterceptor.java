/*
 * Post-processes every response from the rest of the chain. For status 200 it reads the body once
 * as a string and parses it as a JSONBase holding string data. Depending on the code field it
 * sends a relogin event or a re-fetch-secret-key event. For every URL except the secret-key
 * endpoint, it then decrypts the data field on success, or blanks it to "{}" otherwise. The
 * resulting string is rewrapped as a new body with the original media type, while non-200
 * responses pass through unread.
 */
package app.network;

import server.ApiConfig;

import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.norrefen.base.rxbus.BaseEvents;
import com.norrefen.netwok.model.JSONBase;

import crypto.CryptoManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 通用解密拦截器，接口返回值data字段解析
 */
public class DataDecryptInterceptor implements Interceptor {
    private String tag = "DataDecryptInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // This stays null for non-200 responses, so the rewrite block below is skipped and the
        // original body is returned untouched.
        String decryptResponseBodyStr = null;
        if (response.code() == 200) {
            // 读取响应内容body，body只能读取一次，后面会用该字符串新建一个取而代之
            decryptResponseBodyStr = response.body().string();
            try {
                // A parse failure is caught below and only printed, so no event is sent and
                // processing continues with the raw string.
                JSONBase base = com.alibaba.fastjson.JSON.parseObject(decryptResponseBodyStr, new TypeReference<JSONBase<String>>() {
                }.getType());
                String code = base.getCode();
                if (!StringUtils.isEmpty(code)) {
                    if (code.equals("1100")) { // 提示重新登录的code
                        BaseEvents.ReLogin.sendEvent();
                    } else if (code.equals("15")) { // 提示重新获取密钥的code
                        BaseEvents.ReGetSecretKey.sendEvent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (decryptResponseBodyStr != null && response.body() != null) {
            // 得到响应内容body的类型
            MediaType mediaType = response.body().contentType();
            try {
                // Responses from the secret-key endpoint skip decoding and are rewrapped
                // unchanged. The check is an exact string match against BASE_URL plus the path.
                if (!request.url().toString().equals(ApiConfig.BASE_URL + "user/secretKey")) {
                    JSONBase base = com.alibaba.fastjson.JSON.parseObject(decryptResponseBodyStr, new TypeReference<JSONBase<String>>() {
                    }.getType());
                    if (base != null) {
                        String data = (String) base.getData();
                        String code = base.getCode();
                        // Decryption runs only when the code is "0" and data is non-empty and not
                        // "{}". Any other combination falls to the else branch.
                        if (!StringUtils.isEmpty(code)
                                && !StringUtils.isEmpty(data)
                                && code.equals("0") // 成功
                                && !data.equals("{}")
                                && !data.equals("")) {
                            String decryptStr = CryptoManager.getInstance().decrypt(data);
                            base.setData(decryptStr);
                            decryptResponseBodyStr = base.toJsonString();
                        } else {
                            // On failure or empty data, data is forced to "{}" and a null or empty
                            // msg becomes "" so that replace cannot fail. Double quotes in msg are
                            // then backslash-escaped, for example bad "x" becomes bad \"x\".
                            base.setData("{}");
                            if (StringUtils.isEmpty(base.getMsg())) {
                                base.setMsg("");
                            }
                            base.setMsg(base.getMsg().replace("\"", "\\\""));
                            decryptResponseBodyStr = base.toJsonString();
                        }
                    }
                }
            } catch (Exception e) {
                // On any failure the string keeps its last assigned value, normally the original
                // body text, so the response is still rebuilt below.
                e.printStackTrace();
            }

            // 包装成响应内容body进行返回
            ResponseBody body = ResponseBody.create(mediaType, decryptResponseBodyStr);
            response = response.newBuilder().body(body).build();
        }
        return response;
    }
}
