/*
 * Sets up one test's world: it writes the ad config to a temporary file served by a local
 * StubServer, points the library's three hosts at that server, and tees System.out into a buffer
 * before building the Activity. Tests then call start(), drive the library, advance the main
 * looper with await, idleFor or gate, and read back results with messages() and received().
 */
package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adsdk.core.AdController;
import com.adsdk.core.config.AdSlotConfig.AdSlotType;
import com.bradaNo.UnityApi;
import com.renbetix.share.AdConfigLoader;
import com.urloct.ConfigOct;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * What the game and Android give the library in a test: the server stand-in on a free port of
 * this machine, the game's Activity, the main looper, and the lines that reach UnitySendMessage.
 */
public class GameHost {
    public final StubServer server;
    public final Activity activity;
    /**
     * Every byte printed on System.out since construction, never cleared, so messages() sees the
     * whole test's output; guarded by its own lock.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public GameHost() throws Exception {
        // replace("", "") changes nothing, so this is the shipped config as it is.
        this(sample("", ""));
    }

    /**
     * config is the ad config's JSON text.
     */
    public GameHost(String config) throws Exception {
        File file = File.createTempFile("ad_config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), config.getBytes("UTF-8"));
        // Port 0 lets the server take a free port, which port() reports below.
        server = new StubServer(0, file.getPath());
        // an unlisted region keeps the hosts set here
        AdController.regionCode = "test";
        // All three hosts name this one local server, so whichever the library uses, received()
        // counts it.
        String host = "127.0.0.1:" + server.port();
        ConfigOct.getInstance().setURL_HOST_1(host);
        ConfigOct.getInstance().setURL_HOST_2(host);
        ConfigOct.getInstance().setURL_HOST_3(host);
        ConfigOct.getInstance().urlHostManager();
        // System.out is the JVM's: keep its first stream, which an earlier test may have replaced
        final PrintStream console = (PrintStream) System.getProperties().computeIfAbsent("host.console", k -> System.out);
        // Each byte goes to the console, so output still shows, and to out for messages();
        // autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (out) {
                    out.write(b);
                }
            }
        }, true, "UTF-8"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The shipped sample config, with one piece of it replaced.
     */
    public static String sample(String from, String to) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/ad_config.json")), "UTF-8").replace(from, to);
    }

    /**
     * The game's start: init, a handle name, and the ad config applied.
     */
    public void start() throws Exception {
        // The await fails the test unless the config reports ready for AdSlotType.Null within its
        // limit.
        UnityApi.init(activity);
        UnityApi.setHandleName(activity, "Game");
        await("ad config", () -> AdConfigLoader.getInstance().isReady(AdSlotType.Null));
    }

    public List<String> messages() {
        List<String> lines = new ArrayList<String>();
        synchronized (out) {
            // A line must begin with the call before trim runs, so trim only drops trailing
            // whitespace such as a carriage return.
            for (String line : out.toString().split("\n")) {
                if (line.startsWith("UnitySendMessage(")) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    /**
     * How many requests the server has received that begin with prefix.
     */
    public int received(String prefix) {
        int count = 0;
        // Iterates under the list's own lock, so a writer that locks it too can't change it
        // mid-loop.
        synchronized (server.received) {
            for (String line : server.received) {
                count += line.startsWith(prefix) ? 1 : 0;
            }
        }
        return count;
    }

    public static boolean logged(String tag, String msg) {
        // True only for an entry whose text equals msg exactly; one that merely contains it
        // doesn't count.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds, for at most 10 s.
     */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock 20 ms, then sleeps 20 ms of real time so other
        // threads, such as the server's, can progress; 500 rounds give 10 s of looper time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("never: " + what);
    }

    public static void idleFor(long seconds) {
        // Runs whatever falls due in the next seconds of looper time at once, with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits out the 2 s in which the bridges drop a repeated call.
     */
    public static void gate() throws InterruptedException {
        // A real 2.1 s sleep, 100 ms past the gate, then a second of looper time for anything
        // posted meanwhile.
        Thread.sleep(2100);
        idleFor(1);
    }

    public static Intent nextStarted() {
        // Takes the Intent off Robolectric's queue of started activities, so a second call gives
        // the next one, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Starts the next Activity that the library started, as Android would.
     */
    public static Activity launchNext() throws Exception {
        Intent intent = nextStarted();
        // With nothing started the Intent is null and this line throws a NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The first view under root of the type, and with the text when one is given.
     */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first, root before its children; a text may be given only for TextView types,
        // since the match casts root to one.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
