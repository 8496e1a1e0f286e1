package app.image;

import android.graphics.drawable.Drawable;

import app.request.Request2;

/**
 * A convenience class to apply boiler plate implementations to most missing methods
 * to avoid implementing unused or irrelevant methods each time {@link Target} is implemented.
 */
public abstract class BaseImageTarget<Z> implements Target<Z> {
    /**
     * Holds the request last passed to setRequest; getRequest returns null until then.
     */
    private Request2 request;

    /**
     * Only the latest request is kept, and each call replaces the previous one.
     */
    @Override
    public void setRequest(Request2 request) {
        this.request = request;
    }

    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onStop() {
        // no-op
    }

    @Override
    public void onDestroy() {
        // no-op
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // no-op
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // no-op
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // no-op
    }

    @Override
    public Request2 getRequest() {
        return request;
    }
}
