package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e;

import c.Retrofit;
import c.a.a.a_2;

public class RetrofitClient {

    private static Retrofit retrofit = null;

    /**
     * Built on the first call. Later calls return the same instance.
     */
    public static Retrofit getInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://apps.example/appManagement/")
                    .a(a_2.a())
                    .build();
        }
        return retrofit;
    }

}
