/*
 * Rewrites each outgoing request so that its parameters travel as one encrypted JSON blob.
 * intercept merges extraParams, form fields or URL query values, and the stored token into a map,
 * serializes it with fastjson and encrypts it through CryptoManager. It then sends
 * "token=...&params=..." or just "params=...". Non-form requests carry it as the URL query, and
 * form POSTs carry it as the urlencoded body. Instances come only from Builder, which fills
 * extraParams.
 */
package app.network;

import android.content.Intent;
import android.text.TextUtils;

import server.ApiConfig;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.blankj.utilcode.util.StringUtils;
import com.norrefen.base.BaseApp;

import crypto.CryptoManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import prefs.PrefsUtil;

/**
 * 签名拦截器 签名原则：
 * param=AAA&param2=BBB&key=ccc
 */
public class ParamsSignInterceptor implements Interceptor {
    /**
     * Query parameters appended to the request URL by addQueryParams when the map is non-empty.
     */
    Map<String, String> queryParams = new HashMap<>();
    /**
     * Common parameters merged first into the map that gets encrypted; filled through
     * Builder.addParams.
     */
    Map<String, String> extraParams = new HashMap<>();
    /**
     * Name/value pairs added through addHeader, which appends rather than replaces same-named
     * headers.
     */
    Map<String, String> headers = new HashMap<>();
    /**
     * Raw header lines, each given to Headers.Builder.add(String), which expects the form "Name:
     * value".
     */
    List<String> headerNames = new ArrayList<>();

    /**
     * Private, so instances are created only through Builder.
     */
    private ParamsSignInterceptor() {
    }

    /**
     * Copies the body into an okio Buffer and decodes it as UTF-8. A null body gives "", and an
     * IOException gives the text "did not work" instead of throwing.
     */
    private static String readBody(RequestBody requestBody) {
        final Buffer buffer = new Buffer();
        try {
            if (requestBody != null) {
                requestBody.writeTo(buffer);
                return buffer.readUtf8();
            }
            return "";
        } catch (IOException e) {
            return "did not work";
        }
    }

    // 对参数进行签名 将我们需要的的公共参数连接起来
    private String signParams(HashMap<String, String> paramsMap) {
        // Sorts entries by key with String.compareTo and joins them as key=value&. It then appends
        // a fixed secret_key pair and returns the uppercase MD5 hex. For example, {b=2, a=1}
        // hashes "a=1&b=2&secret_key=..." and yields 32 uppercase hex characters. A null or empty
        // map returns "" without hashing.
        if (paramsMap != null && paramsMap.size() > 0) {

            // 先将参数以其参数名的字典序进行升序排序
            ArrayList<Map.Entry<String, String>> entryArrayList = new ArrayList<>(paramsMap.entrySet());
            Collections.sort(entryArrayList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1,
                                   Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            // A LinkedHashMap keeps the sorted insertion order for the iteration below.
            LinkedHashMap<String, String> sortedMap = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : entryArrayList) {
                sortedMap.put(entry.getKey(), entry.getValue());
            }

            StringBuffer stringBuffer = new StringBuffer();
            Iterator<Map.Entry<String, String>> iterator = sortedMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                stringBuffer.append(next.getKey());
                stringBuffer.append("=");
                stringBuffer.append(next.getValue());
                stringBuffer.append("&");

            }

            // The secret pair always comes last, whatever its key's sort position.
            stringBuffer.append("secret_key=SIGN_SECRET_PLACEHOLDER");
            return md5(stringBuffer.toString()).toUpperCase();
        } else {
            return "";
        }
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes, two characters per byte, 32 in all. A null
     * input is hashed as "". If the digest or encoding is unavailable, the exception is printed
     * and "" is returned.
     */
    public static String md5(String str) {
        byte[] digest = null;
        String result = "";
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(str.getBytes("utf-8"));
            for (byte b : digest) {
                // Bytes are signed, so adding 256 maps -1 to 255 ("ff"). Values under 16 get a
                // leading zero, so 10 becomes "0a".
                int i = b;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    result += "0";
                }
                result += Integer.toHexString(i);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only for a POST with a body whose content type is missing or has subtype
     * x-www-form-urlencoded. JSON or multipart POSTs return false and take the URL-query path in
     * intercept.
     */
    private boolean isFormPost(Request request) {
        if (request == null)
            return false;
        if (!TextUtils.equals(request.method(), "POST"))
            return false;
        RequestBody body = request.body();

        if (body == null)
            return false;
        MediaType contentType = body.contentType();
        if (contentType == null)
            return true;

        if (TextUtils.equals(contentType.subtype(), "x-www-form-urlencoded")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the map is empty, but intercept calls it only after the same size check.
     * It also sets the URL on the shared requestBuilder, so later builds from that builder keep
     * the added parameters.
     */
    private Request addQueryParams(HttpUrl.Builder builder, Request.Builder requestBuilder, Map<String, String> queryParams) {
        if (queryParams.size() > 0) {
            for (Map.Entry<String, String> entrey : queryParams.entrySet()) {
                builder.addQueryParameter(entrey.getKey(), entrey.getValue());
            }
            requestBuilder.url(builder.build());
            return requestBuilder.build();
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Collects every value that ends up inside the encrypted JSON.
        HashMap<String, String> paramsMap = new HashMap<>();
        Request originalRequest = chain.request();
        Request request = originalRequest;
        Request.Builder builder = originalRequest.newBuilder();

        // add headers
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key)).build();
            }
        }

        // add header lines
        Headers.Builder headerBuilder = originalRequest.headers().newBuilder();
        if (headerNames.size() > 0) {
            for (String name : headerNames) {
                headerBuilder.add(name);
            }
            Headers newHeaders = headerBuilder.build();
            builder.headers(newHeaders);
        }

        // add get request params，往 request 里面添加公共的参数：
        if (queryParams.size() > 0) {
            HttpUrl.Builder urlBuilder = request.url().newBuilder();
            request = addQueryParams(urlBuilder, builder, queryParams);
        }
        String params = "";

        // add post request params，往 request 里面添加公共的参数：
        if (extraParams.size() >= 0) {
            if (request.method().equals("POST")) {
                if (!(request.body() instanceof MultipartBody)) {
                    readBody(request.body());
                }
            } else {
                String requestUrl = request.url().toString();
            }

            // extraParams go in first, so a form field or query value with the same key overrides
            // them, and the token put below overrides both.
            paramsMap.putAll(extraParams);

            // 往 requestBuild 里面添加公共的参数
            if (request.body() instanceof FormBody) {
                int len;
                FormBody body = (FormBody) request.body();
                for (len = 0; len < body.size(); len++) {
                    paramsMap.put(body.name(len), body.value(len));
                }
            } else if (request.url().toString().indexOf("?") > 0) {
                Set<String> queryParameterNames = request.url().queryParameterNames();
                for (String name : queryParameterNames) {
                    paramsMap.put(name, request.url().queryParameter(name));
                }
            }

            // The stored token, or "" when absent. It is always put, so the encrypted JSON always
            // has a "token" key, possibly empty.
            String token = PrefsUtil.getString("Token", "");
            paramsMap.put("token", token);

            if (paramsMap.size() > 0) {
                StringBuilder builder0 = new StringBuilder();
                for (Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();

                    builder0.append("&");
                    builder0.append(entry.getKey() + "");
                    builder0.append("=");
                    builder0.append(entry.getValue() + "");
                }
                params = builder0.toString();
                if (!StringUtils.isEmpty(params)) {
                    if (params.startsWith("&")) {
                        params = params.substring(1, params.length());
                    }
                }
            }
            // If encryption throws, the exception is printed and the unencrypted JSON string is
            // sent in its place.
            String paramsJsonStr = com.alibaba.fastjson.JSON.toJSONString(paramsMap, SerializerFeature.DisableCheckSpecialChar);
            try {
                paramsJsonStr = CryptoManager.getInstance().encrypt(paramsJsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            signParams(paramsMap);
            params = "";

            String signedParams;
            // The token prefix is added only when the token is non-empty and the URL ends with
            // neither user/secretKey nor user/sysconf. For example, token "t1" gives
            // "token=t1&params=<cipher>".
            if (!StringUtils.isEmpty(token) && !request.url().url().toString().endsWith("user/secretKey") &&
                    !request.url().url().toString().endsWith("user/sysconf"))
                signedParams = "token=" + token + "&params=" + paramsJsonStr;
            else
                signedParams = "params=" + paramsJsonStr;

            // 获取公钥不带参数
            if (!request.url().toString().equals(ApiConfig.BASE_URL + "user/secretKey")) {
                // The comparison is an exact match with BASE_URL plus the path, so a secret-key
                // URL that already carries a query string still gets params.
                params = signedParams;
            }

            if (!isFormPost(request)) {
                String url = request.url().toString();
                int end = url.indexOf("?");
                // Everything after "?" is dropped and replaced by params, so the original query
                // survives only inside the encrypted JSON. For example, ".../a?x=1" becomes
                // ".../a?params=...", and a URL without a query gets "?" appended.
                String baseUrl = end >= 0 ? url.substring(0, end + 1) : url + "?";
                url = baseUrl + params;
                // Upload URLs are sent as a local broadcast with the final URL in the "url" extra.
                // The calling thread then blocks for 100 ms before the request proceeds.
                if (baseUrl.contains("upload_file_encrypt") || baseUrl.contains("upload_file")) {
                    //广播
                    Intent intent = new Intent("com.norrefen.ble.upload.url");
                    intent.putExtra("url", url);
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BaseApp.getInstance()).sendBroadcast(intent);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The shared builder is reused so that header and query changes made earlier are
                // kept alongside the new URL.
                request = builder.url(url).build();
                return chain.proceed(request);
            } else {
                // Form POSTs keep their URL, but the body is replaced by the params string. The
                // original fields remain only inside the encrypted JSON.
                builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), params));
            }
        }
        return chain.proceed(builder.build());


    }

    /**
     * Creates one interceptor up front and returns that same instance from build2, so calling
     * addParams after build2 still changes the interceptor already handed out.
     */
    public static class Builder {
        ParamsSignInterceptor interceptor = new ParamsSignInterceptor();

        /**
         * 添加RequestBody参数
         *
         * @param extraParams 参数
         * @return builder
         */
        public ParamsSignInterceptor.Builder addParams(Map<String, String> extraParams) {
            // Later calls overwrite earlier values for the same key, and a null map throws
            // NullPointerException.
            interceptor.extraParams.putAll(extraParams);
            return this;
        }

        public ParamsSignInterceptor build2() {
            return interceptor;
        }

    }
}
