/*
 * Builds one OkHttp client and one Retrofit-made APIFunction and hands them out through a
 * synchronized lazy singleton. Every request passes the base-URL, token and log interceptors in
 * that order. clear() drops the instance so the next getInstance builds a new client.
 */
package com.melrotro.nsmartbookcase.api;

import com.melrotro.nsmartbookcase.api.config.HttpConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the app; clear() drops it after the server address changed.
 */
public class RetrofitManager {
    /**
     * Null until the first getInstance and again after clear.
     */
    private static RetrofitManager instance;
    private final APIFunction apiFunction;

    private RetrofitManager() {
        // Application interceptors run in the order added. The log interceptor therefore sees the
        // request after the base URL is rewritten and the token is added. All three timeouts use
        // HTTP_TIME in milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(HttpConfig.HTTP_TIME, TimeUnit.MILLISECONDS)
                .readTimeout(HttpConfig.HTTP_TIME, TimeUnit.MILLISECONDS)
                .writeTimeout(HttpConfig.HTTP_TIME, TimeUnit.MILLISECONDS)
                .addInterceptor(InterceptorUtil.baseUrlInterceptor())
                .addInterceptor(InterceptorUtil.tokenInterceptor())
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .build();
        // The LiveData call adapter factory lets APIFunction methods return LiveData. The base URL
        // is read only when this runs.
        apiFunction = new Retrofit.Builder()
                .baseUrl(HttpConfig.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .build()
                .create(APIFunction.class);
    }

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) {
            instance = new RetrofitManager();
        }
        return instance;
    }

    /**
     * References to APIFunction taken before this call keep using the old client.
     */
    public static synchronized void clear() {
        instance = null;
    }

    public APIFunction API() {
        return apiFunction;
    }
}
