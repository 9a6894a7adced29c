/*
 * Holds three host names and the six endpoint URLs built from them, in one eagerly created
 * instance. The setters only store hosts, and the getters return what urlHostManager last built.
 * All hosts must therefore be set and urlHostManager called before the getters are useful. A host
 * changed later has no effect until urlHostManager runs again, and before the first build every
 * getter returns an empty string.
 */
package com.urloct;

/**
 * The service hosts and the URLs built from them: the ad config on host 1, the session and ad
 * events on host 2, the share, pay and stats logs on host 3. SdkManager.applyHostConfig sets the
 * hosts by region, then calls urlHostManager.
 */
public class ConfigOct {
    private static final ConfigOct instance = new ConfigOct();

    /**
     * Hosts are stored without a scheme, since urlHostManager adds one in front and a fixed path
     * after.
     */
    private String URL_HOST_1 = "";
    private String URL_HOST_2 = "";
    private String URL_HOST_3 = "";

    private String URL_AD_CONFIG = "";
    private String URL_SESSION_LOG = "";
    private String URL_AD_LOG = "";
    private String URL_FB_SHARE_LOG = "";
    private String URL_PAY_LOG = "";
    private String URL_STATS_LOG = "";

    private ConfigOct() {
    }

    public static ConfigOct getInstance() {
        return instance;
    }

    public void setURL_HOST_1(String host) {
        URL_HOST_1 = host;
    }

    public void setURL_HOST_2(String host) {
        URL_HOST_2 = host;
    }

    public void setURL_HOST_3(String host) {
        URL_HOST_3 = host;
    }

    public void urlHostManager() {
        // Each URL is built from the scheme, its host and a fixed path. If a host is still empty,
        // the URL has nothing between the scheme and the path.
        URL_AD_CONFIG = "http://" + URL_HOST_1 + "/ad/config";
        URL_SESSION_LOG = "http://" + URL_HOST_2 + "/log/session";
        URL_AD_LOG = "http://" + URL_HOST_2 + "/log/ad";
        URL_FB_SHARE_LOG = "http://" + URL_HOST_3 + "/log/share";
        URL_PAY_LOG = "http://" + URL_HOST_3 + "/log/pay";
        URL_STATS_LOG = "http://" + URL_HOST_3 + "/log/stats";
    }

    public String getURL_AD_CONFIG() {
        return URL_AD_CONFIG;
    }

    public String getURL_SESSION_LOG() {
        return URL_SESSION_LOG;
    }

    public String getURL_AD_LOG() {
        return URL_AD_LOG;
    }

    public String getURL_FB_SHARE_LOG() {
        return URL_FB_SHARE_LOG;
    }

    public String getURL_PAY_LOG() {
        return URL_PAY_LOG;
    }

    public String getURL_STATS_LOG() {
        return URL_STATS_LOG;
    }
}
