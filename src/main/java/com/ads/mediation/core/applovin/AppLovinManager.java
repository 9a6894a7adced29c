/*
 * Holds the only BannerController for the applovin channel, created when the class loads; the
 * private constructor leaves getInstance as the only way to reach it.
 */
package com.ads.mediation.core.applovin;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The applovin channel.
 */
public class AppLovinManager extends BannerController {
    private static final AppLovinManager instance = new AppLovinManager();

    private AppLovinManager() {
        super(ChannelType.applovin);
    }

    public static AppLovinManager getInstance() {
        return instance;
    }
}
