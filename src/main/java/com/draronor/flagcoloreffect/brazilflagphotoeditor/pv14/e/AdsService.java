/*
 * Declares two Retrofit GET endpoints under appServices/; each call returns the raw response body
 * for the caller to parse.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdsService {
    String PATH = "appServices/";

    @GET(PATH + "getPartnerAds.php")
    Call<ResponseBody> getAdsConfig();

    @GET(PATH + "getAppsHub.php")
    Call<ResponseBody> getAppsHub();

}
