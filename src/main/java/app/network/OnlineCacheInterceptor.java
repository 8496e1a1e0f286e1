package app.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.NetworkStatus;

public class OnlineCacheInterceptor implements Interceptor {

    private int maxAge;

    public OnlineCacheInterceptor(int maxAge) {
        this.maxAge = maxAge;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if(NetworkStatus.isAvailable()){
            Response response = chain.proceed(request);

            CacheControl.Builder build = new CacheControl.Builder().maxAge(maxAge, TimeUnit.SECONDS);
            // With maxAge 60 this yields the header value "max-age=60".
            String cacheControl = build.build().toString();

            return response.newBuilder().header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        }

        return chain.proceed(request);
    }
}
