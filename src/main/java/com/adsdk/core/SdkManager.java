/*
 * Runs region-dependent setup keyed on AdController.regionCode: it picks three server hosts per
 * region, switches Flurry on for one region and starts the thumbs-up plugin when
 * UnityApi.pop_attention is positive. The singleton is created when the class loads.
 */
package com.adsdk.core;

import android.content.Context;

import com.oct.octflurry.FlurryApiOct;
import com.renbetix.thumbsup.ThumbsUpManager;
import com.bradaNo.UnityApi;
import com.urloct.ConfigOct;

public class SdkManager {
    private static SdkManager instance = new SdkManager();

    private SdkManager() {

    }

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * Makes sure the singleton exists; a second call does nothing.
     */
    public static void ensureInit() {
        if (instance == null) {
            instance = new SdkManager();
        }
    }

    /**
     * True only for region "06", which is also AdController's starting value.
     */
    public boolean isDefaultRegion() {
        return "06".equals(AdController.regionCode);
    }

    public static void enableFlurry() {
        // Only region "03" turns Flurry on; nothing here turns it off.
        if ("03".equals(AdController.regionCode)) {
            FlurryApiOct.flurrySwitch(true);
        }
    }

    public static void initAttention(Context context) {
        // The plugin is initialised only when pop_attention is above zero.
        if (UnityApi.pop_attention > 0) {
            ThumbsUpManager.init(context); //插件初始化
        }
    }

    public static void applyHostConfig() {
        // Each listed region sets all three hosts. Any other code leaves the hosts as they were
        // but still reaches urlHostManager.
        switch (AdController.regionCode){
            case "01":{
                ConfigOct.getInstance().setURL_HOST_1("alpha1.example");
                ConfigOct.getInstance().setURL_HOST_2("alpha2.example");
                ConfigOct.getInstance().setURL_HOST_3("alpha3.example");
                break;
            }

            case "02":{
                ConfigOct.getInstance().setURL_HOST_1("bravo1.example");
                ConfigOct.getInstance().setURL_HOST_2("bravo2.example");
                ConfigOct.getInstance().setURL_HOST_3("bravo3.example");
                break;
            }

            case "03":{
                ConfigOct.getInstance().setURL_HOST_1("charlie1.example");
                ConfigOct.getInstance().setURL_HOST_2("charlie2.example");
                ConfigOct.getInstance().setURL_HOST_3("charlie3.example");
                break;
            }

            case "04":{
                ConfigOct.getInstance().setURL_HOST_1("delta1.example");
                ConfigOct.getInstance().setURL_HOST_2("delta2.example");
                ConfigOct.getInstance().setURL_HOST_3("delta3.example");
                break;
            }

            case "06":{
                ConfigOct.getInstance().setURL_HOST_1("echo1.example");
                ConfigOct.getInstance().setURL_HOST_2("echo2.example");
                ConfigOct.getInstance().setURL_HOST_3("echo3.example");
                break;
            }
        }

        // Runs after the setters, so it sees the hosts chosen for the region.
        ConfigOct.getInstance().urlHostManager();
    }

}
