/*
 * Runs HttpRequest objects off the main thread and logs their responses back on it. doInBackground
 * sends each request in turn while holding a lock shared by all tasks, and calls login on any
 * request whose response contains the invalid-token text. It then returns the same requests to
 * onPostExecute.
 */
package app.api2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class RequestTask extends AsyncTask<HttpRequest, Integer, List<HttpRequest>> {
    /**
     * Static, so requests from different RequestTask instances never run their network calls at
     * the same time.
     */
    private static final Object LOCK = new Object();
    private Context context;
    private String TAG = "MyAsyncTask";

    public RequestTask(Context context) {
        this.context = context;
    }

    @Override
    protected List<HttpRequest> doInBackground(HttpRequest... params) {
        synchronized (LOCK) {
            for (HttpRequest param : params) {
                String data = param.doRequest2(context);
                if (data != null && (data.contains("非法token") || data.contains("非法token"))) {
                    param.login(context);

                }
            }
            try {
                // The 10 ms pause happens while the lock is still held, which spaces out tasks
                // that run one after another.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return Arrays.asList(params);
        }
    }

    @Override
    protected void onPostExecute(List<HttpRequest> data) {

        for (HttpRequest request : data) {
            // Requests without a listener, or already canceled, are skipped; each remaining one
            // has its response logged.
            if (request.getListener() == null) {//监听为空就不执行
                continue;
            }
            if (request.isCanceled()) {
                continue;
            }
            String response = request.getResponse();
            Log.e(TAG, "response:" + response);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPreExecute() {
    }

}
