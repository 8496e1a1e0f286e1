/*
 * Adapts a CookieStore to OkHttp's CookieJar, passing each load and save to the store. Both
 * methods synchronize on the jar so they never overlap, and a null store fails at construction.
 */
package net.garvevia;

import net.cookiestore.CookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class StoreCookieJar implements CookieJar {

    private CookieStore cookieStore;

    public StoreCookieJar(CookieStore cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null!");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.load(url);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.save(url, cookies);
    }

}
