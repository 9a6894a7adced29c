/*
 * Holds the only BannerController for the admob channel, created when the class loads; the private
 * constructor leaves getInstance as the only way in.
 */
package com.ads.mediation.core.admob;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The admob channel.
 */
public class AdMobManager extends BannerController {
    private static final AdMobManager instance = new AdMobManager();

    private AdMobManager() {
        super(ChannelType.admob);
    }

    public static AdMobManager getInstance() {
        return instance;
    }
}
