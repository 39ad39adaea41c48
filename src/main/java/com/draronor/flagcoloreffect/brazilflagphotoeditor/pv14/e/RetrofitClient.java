/*
 * Lazily builds one shared Retrofit instance that uses Gson conversion, with its base URL taken
 * from the partner.baseUrl system property or a default.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    public static Retrofit getInstance() {
        // The property is read only on the first call, so later changes to it have no effect on
        // the cached instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("partner.baseUrl", "https://apps.example/appManagement/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
