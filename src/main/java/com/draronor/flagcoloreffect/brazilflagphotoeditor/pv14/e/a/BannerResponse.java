/*
 * Gson model for the banner response, holding slider and full-screen banner lists. Each key that
 * is absent from the JSON leaves its list null.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.a;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerResponse {

    @SerializedName("SliderBanner")
    private ArrayList<Banner> sliderBanners;

    @SerializedName("FullScreenBanner")
    private ArrayList<Banner> fullScreenBanners;

    public ArrayList<Banner> getSliderBanners() {
        return sliderBanners;
    }

    public ArrayList<Banner> getFullScreenBanners() {
        return fullScreenBanners;
    }

    /**
     * A banner entry; the JSON key "banner" maps to bannerUrl and "icon" maps to iconUrl.
     */
    public class Banner {

        @SerializedName("name")
        private String name;

        @SerializedName("link")
        private String link;

        @SerializedName("banner")
        private String bannerUrl;

        @SerializedName("icon")
        private String iconUrl;

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

}
