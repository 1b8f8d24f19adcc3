package com.TorvaLor.BeautySelfieCamera.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the ad server.
 */
public class PhotoApi {

    /**
     * The ad server's address: this machine, where stubs/adserver serves it.
     */
    public static String BASE_URL = "http://localhost:8089/";

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
