package com.meltenix.qantitheftalarm.retrofit;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroFitClient {

    /**
     * The system property backend.url, when set, replaces baseUrl. A JSONObject body is sent as
     * the JSON object it holds.
     */
    public static Retrofit getClient(String baseUrl) {
        GsonBuilder gson = new GsonBuilder().registerTypeAdapter(JSONObject.class,
                (JsonSerializer<JSONObject>) (src, type, context) -> new JsonParser().parse(src.toString()));
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .build();
    }
}
