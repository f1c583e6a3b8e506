/*
 * Builds one shared Retrofit with Gson conversion and RxJava call adapting over an OkHttp client
 * with fixed timeouts. The base URL is read once in the static initializer, so it must be set
 * before AppClient is first used; later changes are not seen.
 */
package com.minevex.znhttputils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on ZNHttpUtils.getUrl_base(), built when this class first loads (after
 * setUrl_base has been called).
 */
public class AppClient {

    public static Retrofit BaseRetrofit = createRetrofit(ZNHttpUtils.getUrl_base());

    private static Retrofit createRetrofit(String baseUrl) {
        // Retrofit rejects a base URL whose path lacks a trailing slash, so "host/api" becomes
        // "host/api/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
