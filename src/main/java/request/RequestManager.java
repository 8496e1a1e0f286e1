package request;

import android.content.Context;

import com.norrefen.base.BaseApp;
import com.norrefen.bluetooth.bean.Destroyable;

import app.api2.HttpRequest;
import app.api2.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs app.api2 HttpRequests in the background (RequestTask) and remembers the ones started, so a
 * screen can cancel them: a canceled request no longer reaches its listener.
 */
public class RequestManager implements Destroyable {
    private static RequestManager instance;

    private final List<HttpRequest> requests = new ArrayList<>();

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void execute(HttpRequest request) {
        if (request == null) {
            return;
        }
        synchronized (requests) {
            requests.add(request);
        }
        Context context = BaseApp.getInstance();
        new RequestTask(context).execute(request);
    }

    public void cancelAll() {
        synchronized (requests) {
            for (HttpRequest request : requests) {
                request.setCanceled(true);
            }
            requests.clear();
        }
    }

    @Override
    public void destroy() {
        cancelAll();
    }
}
