/*
 * Serves cookies to okhttp per host from a map of host to cookies by name. The constructor fills
 * it by parsing each host's saved string set back into Cookie objects. save merges new cookies and
 * rewrites that host's preference entry. load removes expired cookies, rewrites the entry if any
 * were removed, and returns the ones that match the request URL. Only persistent cookies are
 * written, so session cookies last only as long as this object.
 */
package cookie;

import android.content.Context;
import android.content.SharedPreferences;

import net.cookiestore.CookieStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in memory and in the "cookies" preferences so they outlive the process.
 * A saved cookie replaces the one with the same name; expired ones are dropped when loaded.
 */
public class AppCookieStore implements CookieStore {

    private final SharedPreferences prefs;

    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public AppCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String host = entry.getKey();
            Object lines = entry.getValue();
            if (!(lines instanceof Set)) {
                continue;
            }
            // Cookie.parse needs a URL for its domain and path defaults, so one is rebuilt from
            // the stored host.
            HttpUrl url = HttpUrl.parse("http://" + host + "/");
            if (url == null) {
                continue;
            }
            for (Object line : (Set<?>) lines) {
                Cookie cookie = Cookie.parse(url, String.valueOf(line));
                if (cookie != null) {
                    // Keys are names only, so cookies with the same name but different paths share
                    // one slot, and the later one wins.
                    hostCookies(host).put(cookie.name(), cookie);
                }
            }
        }
    }

    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new HashMap<>();
            cookies.put(host, map);
        }
        return map;
    }

    @Override
    public synchronized List<Cookie> load(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> map = hostCookies(url.host());
        long now = System.currentTimeMillis();
        boolean changed = false;
        for (Iterator<Cookie> it = map.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            // Expired cookies are dropped even when they do not match this URL, because the whole
            // host map is scanned.
            if (cookie.expiresAt() < now) {
                it.remove();
                changed = true;
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (changed) {
            persist(url.host());
        }
        return result;
    }

    @Override
    public synchronized void save(HttpUrl url, List<Cookie> list) {
        Map<String, Cookie> map = hostCookies(url.host());
        for (Cookie cookie : list) {
            map.put(cookie.name(), cookie);
        }
        // Rewrites the whole host entry, not just the cookies that changed.
        persist(url.host());
    }

    private void persist(String host) {
        java.util.HashSet<String> lines = new java.util.HashSet<>();
        for (Cookie cookie : hostCookies(host).values()) {
            if (cookie.persistent()) {
                lines.add(cookie.toString());
            }
        }
        // apply writes in the background. The in-memory map is already current, so load does not
        // wait for the write.
        prefs.edit().putStringSet(host, lines).apply();
    }
}
