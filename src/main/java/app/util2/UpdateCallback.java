/*
 * Callback with a success method and an error method carrying a message.
 */
package app.util2;

public interface UpdateCallback {
    void success();

    void onError(String str);
}
