/*
 * Stand-in for the allen library's (RxHttpUtils) MyHttpLoggingInterceptor, which no registry
 * serves: it hands on to OkHttp's HttpLoggingInterceptor, logging request and response bodies to
 * logcat under the given tag.
 */
package com.allen.library.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class MyHttpLoggingInterceptor implements Interceptor {

    private final HttpLoggingInterceptor delegate;

    public MyHttpLoggingInterceptor(final String tag) {
        delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Log.d(tag, message);
            }
        });
        delegate.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
