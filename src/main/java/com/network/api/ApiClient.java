package com.network.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service. Type 1 is the app backend (short timeouts); any other type is the
 * recognition and image-effect services, whose answers take longer. Both live under the one base
 * URL, which defaults to this machine and is changed with {@link #setBaseUrl(String)}.
 */
public class ApiClient {
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    /**
     * Volatile, so a URL set on one thread is seen by clients built on another.
     */
    private static volatile String baseUrl = DEFAULT_BASE_URL;
    private static final OkHttpClient APP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * newBuilder shares the connection pool and dispatcher with APP_CLIENT; only the timeouts
     * differ.
     */
    private static final OkHttpClient AI_CLIENT = APP_CLIENT.newBuilder()
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private final ApiService service;

    /**
     * baseUrl is read here, so a client built before setBaseUrl keeps talking to the old server.
     */
    public ApiClient(int type) {
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(type == 1 ? APP_CLIENT : AI_CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Points every client made from now on at another server; the URL ends with "/". */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }
}
