package api;

import android.content.Context;

import app.api.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Holds the one Retrofit of the main back end. AppContext configures it once through newBuilder();
 * every setter of the builder drops the built Retrofit, so the next create() uses the new settings.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private Context context;

    private final RetrofitProvider provider = new RetrofitProvider();

    private final List<Converter.Factory> converterFactories = new ArrayList<>();

    private Retrofit retrofit;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public ApiClient init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * A new builder starts with no converter factories of its own.
     */
    public Builder newBuilder() {
        converterFactories.clear();
        return new Builder();
    }

    public static <T> T create(Class<T> service) {
        return INSTANCE.retrofit().create(service);
    }

    private synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = provider.build();
        }
        return retrofit;
    }

    private synchronized void reset() {
        retrofit = null;
    }

    public class Builder {

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            provider.converterFactories(converterFactories.toArray(new Converter.Factory[0]));
            reset();
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            provider.baseUrl(baseUrl);
            reset();
            return this;
        }

        public Builder client(OkHttpClient client) {
            provider.client(client);
            reset();
            return this;
        }
    }
}
