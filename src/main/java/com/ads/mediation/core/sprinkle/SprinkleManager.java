/*
 * Holds the only BannerController for the sprinkle channel, created when the class loads; the
 * private constructor leaves getInstance as the only way to reach it.
 */
package com.ads.mediation.core.sprinkle;

import com.ads.mediation.core.BannerController;
import com.ads.mediation.core.ChannelType;

/**
 * The sprinkle channel.
 */
public class SprinkleManager extends BannerController {
    private static final SprinkleManager instance = new SprinkleManager();

    private SprinkleManager() {
        super(ChannelType.sprinkle);
    }

    public static SprinkleManager getInstance() {
        return instance;
    }
}
