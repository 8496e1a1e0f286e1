package app.json;

import com.google.gson.Gson;

/**
 * The Gson that RetrofitProvider's default converter uses.
 */
public class GsonProvider {

    public static Gson create() {
        return new Gson();
    }
}
