/*
 * Holds the only BannerController for the mintegral channel, created when the class loads; the
 * private constructor leaves getInstance as the only way to reach it.
 */
package com.ads.mediation.core.mintegral;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The mintegral channel.
 */
public class MintegralManager extends BannerController {
    private static final MintegralManager instance = new MintegralManager();

    private MintegralManager() {
        super(ChannelType.mintegral);
    }

    public static MintegralManager getInstance() {
        return instance;
    }
}
