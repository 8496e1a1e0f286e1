package net.cookiestore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where StoreCookieJar keeps the cookies of each host.
 */
public interface CookieStore {

    List<Cookie> load(HttpUrl url);

    void save(HttpUrl url, List<Cookie> cookies);
}
