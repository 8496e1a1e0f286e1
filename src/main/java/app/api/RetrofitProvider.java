/*
 * Assembles a Retrofit instance from a base URL plus optional call adapter factories, converter
 * factories and OkHttp client, each set through chained setters and read once in build(). Any of
 * the three left null or empty is replaced with a default, so calling only baseUrl() and then
 * build() is enough.
 */
package app.api;

import app.network.HttpLogger;

import app.json.GsonProvider;

import net.ssl.SslUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitProvider {

    private String baseUrl;

    private Converter.Factory[] converterFactories;

    private CallAdapter.Factory[] callAdapterFactories;

    private OkHttpClient client;

    /**
     * Used only when no client was supplied, so each such build() gets a new client with 10-second
     * read, write and connect timeouts, the default SSL socket factory and full body logging.
     */
    private OkHttpClient createDefaultClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        SslUtil.Result ssl = SslUtil.defaultFactory();
        builder.sslSocketFactory(ssl.socketFactory, ssl.trustManager);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logging);

        return builder.build();
    }

    public Retrofit build() {
        Retrofit.Builder builder = new Retrofit.Builder();

        // baseUrl must be set before build(), because Retrofit's builder rejects a null URL.
        builder.baseUrl(baseUrl);

        // An empty array counts as unset, so callAdapterFactories() with no arguments still yields
        // the RxJava2 default.
        if (callAdapterFactories != null && callAdapterFactories.length > 0) {
            for (CallAdapter.Factory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(factory);
            }
        } else {
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        }

        if (converterFactories != null && converterFactories.length > 0) {
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
        } else {
            // Retrofit asks converter factories in the order they were added, so scalars comes
            // before Gson: plain strings and primitives are handled by scalars, and everything
            // else falls through to Gson.
            builder.addConverterFactory(ScalarsConverterFactory.create());
            builder.addConverterFactory(GsonConverterFactory.create(GsonProvider.create()));
        }

        if (client == null) {
            builder.client(createDefaultClient());
        } else {
            builder.client(client);
        }

        return builder.build();
    }

    public RetrofitProvider baseUrl(String baseUrl) {

        this.baseUrl = baseUrl;

        return this;
    }

    public RetrofitProvider converterFactories(Converter.Factory... factories) {
        this.converterFactories = factories;
        return this;
    }

    public RetrofitProvider callAdapterFactories(CallAdapter.Factory... factories) {
        this.callAdapterFactories = factories;
        return this;
    }

    public RetrofitProvider client(OkHttpClient client) {
        this.client = client;
        return this;
    }
}
