/*
 * Turns the query of a URL string into an ordered map of decoded names and values. toUrl swaps the
 * scheme for http so java.net.URL accepts any scheme, and parseQuery returns an empty map when
 * that fails or no query exists.
 */
package app.util2;

import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析参数
 */
public class UrlParams {

    public static Map<String, String> parseQuery(final String url) {
        URL _url = toUrl(url);
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (_url == null) {
            return params;
        }
        String query = "";
        try {
            query = _url.getQuery();
            if (query == null) {
                return params;
            }
            // Everything after the first "url=" pair becomes the url value in one piece, so its own &
            // and = survive. Only the text before it is split into pairs.
            int idx = ("&" + query).indexOf("&url=");
            // The leading & lets a first pair match and keeps names such as myurl= from matching;
            // idx then equals where url= starts in query.
            if (idx >= 0) {
                params.put("url", URLDecoder.decode(query.substring(idx + 4), "UTF-8"));
                query = query.substring(0, idx);
            }
            if (query.length() > 0) {
                for (String dof : query.split("&")) {
                    int splitter = dof.indexOf("=");
                    // Pairs with nothing before or after the first = are dropped; a repeated name
                    // keeps its last value.
                    if (splitter > 0 && splitter < dof.length() - 1) {
                        params.put(URLDecoder.decode(dof.substring(0, splitter), "UTF-8"), URLDecoder.decode(dof.substring(splitter + 1), "UTF-8"));
                    }
                }
            }
        } catch (Exception e) {
            // A bad escape stops parsing, returning the pairs added so far.
            e.printStackTrace();
        }
        return params;
    }

    private static URL toUrl(String url) {
        if (url == null || url.length() == 0 || !url.contains("://")) { return null; }
        try {
            String _url = url.substring(url.indexOf("://"));
            return new URL("http" + _url);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
