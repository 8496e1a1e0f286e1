/*
 * Abstract base adding nothing to ResponseCallback; subclasses implement it.
 */
package app.api2;

public abstract class BaseResponseListener implements ResponseCallback {
}
