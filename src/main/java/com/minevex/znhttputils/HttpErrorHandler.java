/*
 * Converts a Retrofit HttpException into an HttpErrorBean by parsing its error response body as
 * JSON with Gson.
 */
package com.minevex.znhttputils;

import com.google.gson.Gson;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

public class HttpErrorHandler {

    public static HttpErrorBean handle(Throwable e) {

        if(e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            String errorBody = null;
            try {
                errorBody = httpException.response().errorBody().string();
                return new Gson().fromJson(errorBody, HttpErrorBean.class);
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            e.printStackTrace();
        }
        // A null result means no bean was produced: either the throwable was not an HttpException,
        // or reading the body threw IOException.
        return null;
    }

}
