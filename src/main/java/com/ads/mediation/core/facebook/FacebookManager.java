/*
 * Holds the only BannerController for the facebook channel, created when the class loads; the
 * private constructor leaves getInstance as the only way to reach it.
 */
package com.ads.mediation.core.facebook;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The facebook channel.
 */
public class FacebookManager extends BannerController {
    private static final FacebookManager instance = new FacebookManager();

    private FacebookManager() {
        super(ChannelType.facebook);
    }

    public static FacebookManager getInstance() {
        return instance;
    }
}
