package com.sollarix.yxg.tw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start (not a test; see the README): MainActivity under Robolectric, the phone's stand-in, as
 * Android starts it, with the stand-in server up. The game runtime's stand-in plays the game's calls
 * from a text file (-Dgame=..., by default stubs/game-calls.txt) and the main looper runs until the
 * server has heard nothing new for a while. What the game receives ("game <- ...") and what the
 * server is sent ("server <- ...") is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-0001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.launcher.playFile(System.getProperty("game", "stubs/game-calls.txt"));
        // -1 matches no real size, so the first pass always resets quietSince.
        int heard = -1;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // idleFor advances only Robolectric's clock; the sleep lets the real time pass that
            // quietSince measures.
            Thread.sleep(10);
            if (StubServer.received("").size() != heard) {
                heard = StubServer.received("").size();
                quietSince = System.currentTimeMillis();
            }
        }
    }
}
