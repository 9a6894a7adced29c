/*
 * Holds the only BannerController for the vungle channel, created when the class loads; the
 * private constructor leaves getInstance as the only way in.
 */
package com.ads.mediation.core.vungle;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The vungle channel.
 */
public class VungleManager extends BannerController {
    private static final VungleManager instance = new VungleManager();

    private VungleManager() {
        super(ChannelType.vungle);
    }

    public static VungleManager getInstance() {
        return instance;
    }
}
