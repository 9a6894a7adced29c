/*
 * Holds the only BannerController for the adcolony channel, created when the class loads; the
 * private constructor leaves getInstance as the only way to reach it.
 */
package com.ads.mediation.core.adcolony;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The adcolony channel.
 */
public class AdColonyManager extends BannerController {
    private static final AdColonyManager instance = new AdColonyManager();

    private AdColonyManager() {
        super(ChannelType.adcolony);
    }

    public static AdColonyManager getInstance() {
        return instance;
    }
}
