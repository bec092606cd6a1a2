/*
 * Declares a single JSON POST call to register.php, relative to the client's base URL, whose reply
 * body is read as Resp.
 */
package com.meltenix.qantitheftalarm.retrofit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiInterface {

    @Headers("Content-Type: application/json")
    @POST("register.php")
    Call<Resp> rf_login(@Body JSONObject object);
}
