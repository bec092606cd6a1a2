/*
 * Creates an ApiInterface implementation from the client RetroFitClient returns for the fixed
 * BASE_URL, calling create again on each request.
 */
package com.meltenix.qantitheftalarm.retrofit;

public class ApiUtils {

    public static final String BASE_URL = "https://www.backend.example/mobileapps/antitheftalarmpro/";

    public static ApiInterface getAPIService() {
        return RetroFitClient.getClient(BASE_URL).create(ApiInterface.class);
    }
}
