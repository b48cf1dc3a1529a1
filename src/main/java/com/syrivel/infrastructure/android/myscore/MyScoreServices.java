/*
 * Builds a MyScoreService proxy for the rank server. Retrofit wraps an OkHttp client that allows
 * 10 seconds each to connect, write and read, and Gson decodes the JSON answers.
 */
package com.syrivel.infrastructure.android.myscore;

import android.content.Context;

import com.syrivel.android.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the rank server; its base URL is the my_score_url resource.
 */
public class MyScoreServices {

    /**
     * Each call builds a new client and proxy, so a caller can keep the result and reuse it.
     */
    public static MyScoreService myScoreService(Context context) {
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.my_score_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        return retrofit.create(MyScoreService.class);
    }
}
