/*
 * SessionReporter reads the three fields directly through package access; the setters are how code
 * in other packages fills them.
 */
package com.adsdk.core.base.ads.session;

/**
 * One session event: type 1 is the game's start, 2 its end.
 */
public class SessionInfo {
    int type;
    String startText;
    long startStamp;

    public void setType(int type) {
        this.type = type;
    }

    public void setStartText(String startText) {
        this.startText = startText;
    }

    public void setStartStamp(long startStamp) {
        this.startStamp = startStamp;
    }
}
