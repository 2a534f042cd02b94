/*
 * Builds one shared Retrofit client lazily and hands out ApiService proxies from it, either for
 * the app's configured base URL or for one the caller supplies.
 */
package com.sysalor.editor.manager;

import com.sysalor.common.BaseContext;
import com.sysalor.editor.api.ApiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import yb.f_2;

/**
 * retrofit客户端，可以完成接口service的实例
 */
public class RetrofitManager {
    public static Retrofit retrofit;

    public static Retrofit createRetrofit(String baseUrl) {
        // The outer check skips the lock once the client exists, and the inner check stops two
        // threads that both saw null from each building one. Whichever base URL arrives first is
        // kept.
        if (retrofit == null) {
            synchronized (RetrofitManager.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addCallAdapterFactory(f_2.a())
                            .addConverterFactory(GsonConverterFactory.create())
                            .client(OkHttpManager.getOkHttpClient())
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static ApiService getService() {
        return createRetrofit(BaseContext.Companion.getInstance().getBaseUrl()).create(ApiService.class);
    }

    /**
     * The given baseUrl only takes effect if no client exists yet; otherwise the first client's
     * URL is used.
     */
    public static ApiService getService(String baseUrl) {
        return createRetrofit(baseUrl).create(ApiService.class);
    }
}
