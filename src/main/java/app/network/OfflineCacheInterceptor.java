/*
 * When the network check reports no connection, forces the request to be served from OkHttp's
 * cache. If the cache cannot answer, it retries over the network. Otherwise it rewrites
 * Cache-Control to allow stale entries up to maxStaleSeconds. With a connection the request passes
 * through unchanged.
 */
package app.network;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.NetworkStatus;

public class OfflineCacheInterceptor implements Interceptor {

    /**
     * Seconds written into the max-stale directive of offline responses.
     */
    private int maxStaleSeconds;

    public OfflineCacheInterceptor(int maxStaleSeconds) {
        this.maxStaleSeconds = maxStaleSeconds;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // 没网时 强制使用缓存
        if(!NetworkStatus.isAvailable()){
            Request forceRequest = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();

            Response response = chain.proceed(forceRequest);
            // OkHttp answers a FORCE_CACHE request with a synthetic 504 when it has no usable
            // cached response, which triggers the network retry here even though the status check
            // reported offline.
            if(response.code() == 504){ // 缓存已过期，使用强制请求
                Request forceNetworkRequest = forceRequest.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();

                return chain.proceed(forceNetworkRequest);
            }

            return response.newBuilder().header("Cache-Control","public, only-if-cached, max-stale=" + maxStaleSeconds)
                    .removeHeader("Pragma")
                    .build();
        }

        return chain.proceed(request);
    }
}
