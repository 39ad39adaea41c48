/*
 * Gson model for the apps hub response. The keys Home, Top and New each hold a list of hub apps,
 * and catDetail holds named categories that each carry their own app list. Gson fills the private
 * fields by reflection, matching each SerializedName key, so any key missing from the JSON leaves
 * its getter returning null.
 */
package com.draronor.flagcoloreffect.brazilflagphotoeditor.pv14.e.a;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AppsHubResponse {

    @SerializedName("Home")
    private ArrayList<HubApp> home;

    @SerializedName("Top")
    private ArrayList<HubApp> top;

    @SerializedName("New")
    private ArrayList<HubApp> newApps;

    @SerializedName("catDetail")
    private ArrayList<Category> categories;

    public ArrayList<HubApp> getHome() {
        return home;
    }

    public ArrayList<HubApp> getTop() {
        return top;
    }

    public ArrayList<HubApp> getNewApps() {
        return newApps;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    /**
     * One hub entry with name, package and banner, plus a nested list of links read from the
     * "Apps" key.
     */
    public class HubApp {

        @SerializedName("app_name")
        private String name;

        @SerializedName("app_package")
        private String packageName;

        @SerializedName("banner")
        private String banner;

        @SerializedName("Apps")
        private ArrayList<AppLink> apps;

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getBanner() {
            return banner;
        }

        public ArrayList<AppLink> getApps() {
            return apps;
        }

        /**
         * A single linked app, with its display name, link and icon taken from the JSON keys of
         * the same names.
         */
        public class AppLink {

            @SerializedName("name")
            private String name;

            @SerializedName("link")
            private String link;

            @SerializedName("icon")
            private String icon;

            public String getName() {
                return name;
            }

            public String getLink() {
                return link;
            }

            public String getIcon() {
                return icon;
            }
        }
    }


    /**
     * A named group whose "cat_array" key holds HubApp entries, in the same shape as the top-level
     * lists.
     */
    public class Category {

        @SerializedName("cat_name")
        private String name;

        @SerializedName("cat_array")
        private ArrayList<HubApp> apps;

        public String getName() {
            return name;
        }

        public ArrayList<HubApp> getApps() {
            return apps;
        }
    }
}
