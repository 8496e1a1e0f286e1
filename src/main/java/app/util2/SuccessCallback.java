/*
 * Declares a callback with one method, success(), taking no arguments.
 */
package app.util2;

public interface SuccessCallback {

    void success();
}
