/*
 * Callback with a result code and a list of strings.
 */
package app.task;

import java.util.List;

public interface ListCallback {
    void onSuccess(int code, List<String> values);
    void onFailure(int errorCode, List<String> values);
}
