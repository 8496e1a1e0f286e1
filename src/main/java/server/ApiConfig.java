package server;

/**
 * Base address of the web back end. The system property "app.server" (scheme, host and port, such
 * as "http://127.0.0.1:8080") replaces the host of every address the app names; without it the
 * named hosts stay.
 */
public class ApiConfig {

    public static final String PROPERTY = "app.server";

    private static final String DEFAULT_SERVER = "https://api.device.example";

    public static String baseUrl = server() + "/";

    public static String BASE_URL = baseUrl;

    private static String server() {
        return System.getProperty(PROPERTY, DEFAULT_SERVER);
    }

    /**
     * The path goes between the server and the service paths, as in "/v3.7/api".
     */
    public static void setApiPath(String apiPath) {
        baseUrl = server() + apiPath + "/";
        BASE_URL = baseUrl;
    }

    /**
     * Returns the address with its scheme and host replaced by the "app.server" setting, or
     * unchanged when the setting is absent.
     */
    public static String url(String address) {
        String server = System.getProperty(PROPERTY);
        if (server == null || address == null) {
            return address;
        }
        int start = address.indexOf("://");
        if (start < 0) {
            return address;
        }
        int end = address.indexOf('/', start + 3);
        return end < 0 ? server : server + address.substring(end);
    }
}
