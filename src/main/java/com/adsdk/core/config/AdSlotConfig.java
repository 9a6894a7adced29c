/*
 * Pairs an ad type with its sources in order. AdConfigLoader.apply builds one for each key of the
 * config's "channels" object. The list order is the order in which next tries the channels.
 */
package com.adsdk.core.config;

import java.util.ArrayList;

/**
 * The channels that serve one ad type, in the server's order.
 */
public class AdSlotConfig {

    /**
     * value is what the game's AdCallback receives as the ad id: 1 is a rewarded video.
     */
    public enum AdSlotType {
        /**
         * Null (-1) is the default type in AdRequest and AdSlot; isReady uses it to check only
         * that the config was applied.
         */
        Null(-1),
        AD(0),
        Video(1),
        Banner(2);

        public final int value;

        AdSlotType(int value) {
            this.value = value;
        }
    }

    public final AdSlotType type;
    private final ArrayList<AdSource> sources = new ArrayList<AdSource>();

    public AdSlotConfig(AdSlotType type) {
        this.type = type;
    }

    /**
     * Returns the live list, so anything added to it changes this config.
     */
    public ArrayList<AdSource> getSources() {
        return sources;
    }
}
