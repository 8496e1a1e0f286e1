/*
 * Builds OkHttp clients from per-call settings on a nested Builder, writing them into one static
 * OkHttpClient.Builder and keeping the last client in a static field. build() locks on the class,
 * replaces the shared builder, runs the setup steps in a fixed order, then stores and returns the
 * client. The static cacheDir is set during cache setup and read back for the default cache
 * location. The order of the steps matters because it sets the order of the application
 * interceptors.
 */
package net.garrobex;

import app.network.OfflineCacheInterceptor;
import app.network.HttpLogger;
import app.network.OnlineCacheInterceptor;

import net.garvevia.StoreCookieJar;
import net.cookiestore.CookieStore;
import net.ssl.SslUtil;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Holds one OkHttp builder shared by every Builder; each build() starts it afresh, adds its
 * settings to it and stores the resulting client.
 */
public class HttpClientManager {

    public HttpClientManager() {
        clientBuilder = new OkHttpClient.Builder();
    }

    /**
     * Set from the app's external cache directory on each build that finds one, and null until
     * then.
     */
    static private String cacheDir;

    static String setCacheDir(String cInfoDir) {

        cacheDir = cInfoDir;

        return cacheDir;
    }

    static String getCacheDir() {

        return cacheDir;
    }


    /**
     * Its constructor only resets the shared builder; all the state lives in static fields, which
     * every Builder writes through build().
     */
    private static final HttpClientManager SINGLETON = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return SINGLETON;
    }

    private static OkHttpClient.Builder clientBuilder;
    private static OkHttpClient client;

    public static class Builder {

        private Interceptor[] interceptors;

        private CookieStore cookieStore;

        private String cacheDirPath;
        private long cacheSize;
        private boolean cacheEnabled;
        /**
         * maxStale and maxAge default to 10 and 60, and are passed to the offline and online cache
         * interceptors when caching is on.
         */
        private int maxStale = 10;
        private int maxAge = 60;

        private long readTimeout;
        private long writeTimeout;
        private long connectTimeout;

        private boolean loggingEnabled;

        private InputStream[] certStreams;
        private InputStream certStream;
        private String certPassword;
        private HostnameVerifier hostnameVerifier;


        public Context context;

        public Builder(Context context) {

            this.context = context;
        }


        public Builder interceptors(Interceptor... interceptors) {

            this.interceptors = interceptors;
            return this;
        }


        public Builder cookieStore(CookieStore cookieStore) {

            this.cookieStore = cookieStore;
            return this;
        }


        private void setupCookies() {

            if (cookieStore != null) {

                clientBuilder.cookieJar(new StoreCookieJar(cookieStore));
            }
        }


        private void setupCache() {

            // With no external cache directory, caching is skipped entirely even if cacheEnabled
            // is true, and the static cacheDir keeps its previous value.
            File cacheDir = context.getExternalCacheDir();

            if (cacheDir == null) {

                return;
            }

            setCacheDir(cacheDir.getPath() + "/RxHttpCacheData");
            if (cacheEnabled) {

                Cache nCache;
                // A custom path with a positive size wins; otherwise the default directory is used
                // with 100 * 1024 * 1024 = 104,857,600 bytes.
                if (!TextUtils.isEmpty(cacheDirPath) && cacheSize > 0) {

                    nCache = openCache(new File(cacheDirPath), cacheSize);
                } else {

                    nCache = openCache(new File(HttpClientManager.getCacheDir()), 100 * 1024 * 1024);
                }

                // The offline interceptor is an application interceptor added before the user
                // ones, while the online one is a network interceptor that runs only when a
                // request reaches the network.
                clientBuilder
                        .cache(nCache)
                        .addInterceptor(new OfflineCacheInterceptor(maxStale))
                        .addNetworkInterceptor(new OnlineCacheInterceptor(maxAge));
            }
        }

        private Cache openCache(File dir, long size) {

            // Shares the stored client's cache when it uses the same directory.
            if (client != null && client.cache() != null && client.cache().directory().equals(dir)) {

                // Returning the same Cache object avoids opening a second Cache on a directory the
                // stored client already uses.
                return client.cache();
            }
            return new Cache(dir, size);
        }

        /**
         * 配置DNS
         */
        private void setupDns() {

        }


        /**
         * 配置超时时间
         */
        private void setupTimeouts() {

            // A zero value means unset and becomes 10 seconds; for example readTimeout(0) gives 10
            // s, while readTimeout(30) gives 30 s.
            clientBuilder.readTimeout(readTimeout == 0 ? 10 : readTimeout, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(writeTimeout == 0 ? 10 : writeTimeout, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(connectTimeout == 0 ? 10 : connectTimeout, TimeUnit.SECONDS);
            clientBuilder.retryOnConnectionFailure(true);
        }


        /**
         * 配置日志
         */
        private void setupLogging() {

            if (loggingEnabled) {

                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                clientBuilder.addInterceptor(interceptor);
            }
        }


        /**
         * 配置证书
         */
        private void setupSsl() {

            final SslUtil.Result ssl;

            // Branches on which certificate inputs exist: with no server certificate streams the
            // default factory is used; a client certificate stream with a non-empty password adds
            // client authentication on top of the server certificates; otherwise only the server
            // certificates are used.
            if (certStreams == null) {

                //no certificate input stream, using default
                ssl = SslUtil.defaultFactory();

            } else if (certStream != null && !TextUtils.isEmpty(certPassword)) {

                //Client certificate authentication
                ssl = SslUtil.withPassword(certStream, certPassword, certStreams);

            } else {

                //Server certificate authentication
                ssl = SslUtil.fromStreams(certStreams);
            }
            clientBuilder.sslSocketFactory(ssl.socketFactory, ssl.trustManager);
        }


        /**
         * hostnameVerifier
         */
        private void setupHostnameVerifier() {

            if (hostnameVerifier != null) {

                clientBuilder.hostnameVerifier(hostnameVerifier);
            }
        }


        /**
         * 添加拦截器
         */
        private void addInterceptors() {

            if (interceptors != null) {

                // Added after the offline cache interceptor and before logging, so the logger sees
                // each request after these interceptors have changed it.
                for (Interceptor interceptor : interceptors) {

                    //noinspection ConstantConditions
                    clientBuilder.addInterceptor(interceptor);
                }
            }
        }

        /**
         * 创建OKHttpClient
         */
        public OkHttpClient build() {

            // Locking on the class keeps two concurrent builds from writing into the one static
            // builder at the same time.
            synchronized (HttpClientManager.class) {

                // Each build starts from a fresh builder.
                clientBuilder = new OkHttpClient.Builder();

                setupCookies();

                setupCache();

                setupDns();

                setupSsl();

                setupHostnameVerifier();

                addInterceptors();

                setupTimeouts();

                setupLogging();

                // The client is also kept in the static field; a later build() replaces it.
                client = clientBuilder.build();

                return client;
            }
        }


        public Builder cacheEnabled(boolean cacheEnabled) {

            this.cacheEnabled = cacheEnabled;
            return this;
        }


        public Builder writeTimeout(long writeTimeout) {

            this.writeTimeout = writeTimeout;
            return this;
        }


        public Builder maxAge(int maxAge) {

            this.maxAge = maxAge;
            return this;
        }


        public Builder connectTimeout(long connectTimeout) {

            this.connectTimeout = connectTimeout;
            return this;
        }


        public Builder loggingEnabled(boolean loggingEnabled) {

            this.loggingEnabled = loggingEnabled;
            return this;
        }


        public Builder readTimeout(long readTimeout) {

            this.readTimeout = readTimeout;
            return this;
        }


    }
}
