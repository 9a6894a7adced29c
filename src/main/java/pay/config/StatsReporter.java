/*
 * Sends a JSON object to the stats log through the shared HttpPoster, using one eager instance for
 * every caller. The URL is read from ConfigOct on each call, so it is empty until
 * ConfigOct.urlHostManager has run.
 */
package pay.config;

import android.content.Context;

import com.adsdk.mediation.core.api.net.HttpPoster;
import com.urloct.ConfigOct;

import org.json.JSONObject;

/**
 * Posts each pay event to the stats log as well.
 */
public class StatsReporter {
    private static final StatsReporter instance = new StatsReporter();

    private StatsReporter() {
    }

    public static StatsReporter getInstance() {
        return instance;
    }

    public void report(Context context, JSONObject obj) {
        HttpPoster.getInstance(context).post(ConfigOct.getInstance().getURL_STATS_LOG(), obj);
    }
}
