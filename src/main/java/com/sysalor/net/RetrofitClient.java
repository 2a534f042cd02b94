package com.sysalor.net;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The shared Retrofit client of the app and the AI service: one Retrofit over NetConfig's base
 * URL (Gson bodies, RxJava2 call adapter), whose OkHttp client moves requests onto the server of
 * NetConfig's setting (NetConfig.redirect), retries the AI endpoints (RetryInterceptor) and logs
 * each exchange when NetConfig.isDebug().
 * Callers reach the one instance as INSTANCE, instance or getInstance(), and a service as
 * create, getService, getApiService or build.
 */
public class RetrofitClient {

    public static final RetrofitClient INSTANCE = new RetrofitClient();
    public static final RetrofitClient instance = INSTANCE;

    private static final String TAG = "RetrofitClient";
    private static final int MAX_RETRIES = 3;

    private Retrofit retrofit;
    private String retrofitBaseUrl;

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    /**
     * Built on first use and again whenever NetConfig's base URL has changed since.
     */
    public synchronized Retrofit getRetrofit() {
        String baseUrl = NetConfig.getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(NetConfig.redirect(chain.request().url())).build()))
                    .addInterceptor(new RetryInterceptor(MAX_RETRIES));
            if (NetConfig.isDebug()) {
                client.addInterceptor(chain -> {
                    Request request = chain.request();
                    Log.d(TAG, request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    Log.d(TAG, response.code() + " " + request.url());
                    return response;
                });
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    public <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    public <T> T getService(Class<T> service) {
        return create(service);
    }

    public <T> T getApiService(Class<T> service) {
        return create(service);
    }

    public <T> T build(Class<T> service) {
        return create(service);
    }
}
