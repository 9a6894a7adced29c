/*
 * Runs one scripted game session under Robolectric against a local server on the port from the
 * "port" system property (8765 by default). It points all three configured hosts at that server
 * and initializes the ad bridge. It then asks for the ad on slot "1", starts a charge through the
 * pay bridge and launches the purchase Activity that the charge requested. Each call is followed
 * by run, so queued main-looper work and replies from background threads can land before the next
 * step depends on them.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.adsdk.core.AdController;
import com.bradaNo.UnityApi;
import com.urloct.ConfigOct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import pay.unity.UnityPay;

/**
 * The game's part, against the server stand-in on 127.0.0.1:PORT (see README): it calls the two
 * bridges as a Unity game does, and UnityPlayer's stand-in prints what reaches the game.
 * Robolectric plays Android.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        String host = "127.0.0.1:" + System.getProperty("port", "8765");
        // an unlisted region keeps the hosts set here
        AdController.regionCode = "local";
        ConfigOct.getInstance().setURL_HOST_1(host);
        ConfigOct.getInstance().setURL_HOST_2(host);
        ConfigOct.getInstance().setURL_HOST_3(host);
        // setup() takes the Activity through create, start and resume, so both bridges receive a
        // live Activity.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        UnityApi.init(game);
        UnityApi.setHandleName(game, "GameManager");
        // Eight simulated seconds give the config fetch and the first channel loads time to finish
        // before an ad is asked for.
        run(8);
        // slot 1 of the sample config is a rewarded video
        UnityApi.showAd(game, "1");
        run(1);

        UnityPay.onCreate(game);
        UnityPay.setHandleName("GameManager");
        run(1);
        UnityPay.doCharge(1, "level-3");
        // Android's part: the purchase screen that the charge started
        Intent purchase = shadowOf(game).getNextStartedActivity();
        // Robolectric records started activities but does not launch them. The recorded intent's
        // class name is turned back into a class, and the Activity is built with that intent so it
        // can read its extras.
        Robolectric.buildActivity(Class.forName(purchase.getComponent().getClassName()).asSubclass(Activity.class), purchase).setup();
        run(1);
    }

    // Android's part: the main looper runs while time passes
    private static void run(int seconds) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, so run(8) is 80 rounds and 8
        // simulated seconds. The 25 ms of real sleep per round lets background threads, such as
        // HTTP posts, make progress between rounds.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }
}
