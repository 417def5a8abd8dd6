// Stand-in for the Egret launcher: there is no game runtime here. It shows the loading image,
// reports the loading stages, and lets tests play the game's side of the external interfaces
// (test hooks: callGame, playFile, lastAnswer, stages).
package org.egret.launcher.egret_android_launcher;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads and starts the (absent) game and carries calls between the game and the host.
 */
public class NativeLauncher {
    public int closeLoadingViewAutomatically;
    public int clearGameCache;
    public int logLevel;

    /** Test hook: each progress stage reported, in order. */
    public final List<String> stages = new ArrayList<>();
    /** How long after the one before each of playFile's calls comes, as a game makes them over time. */
    private static final long CALL_GAP_MS = 300;

    private final NativeActivity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private FrameLayout root;
    private ImageView loadingView;

    NativeLauncher(NativeActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the loading drawable over the root layout until the game starts.
     */
    public void initViews(FrameLayout root, int drawableRes, int ms) {
        this.root = root;
        loadingView = new ImageView(activity);
        loadingView.setImageResource(drawableRes);
        root.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadRuntime(String token) {
        mainHandler.post(() -> report("requestingRuntime", 100));
        mainHandler.post(() -> report("loadingRuntime", 100));
        mainHandler.post(() -> report("loadingGame", 100));
    }

    public void startRuntime(boolean showFPS, int value) {
        mainHandler.post(() -> {
            if (root != null && loadingView != null)
                root.removeView(loadingView);
            loadingView = null;
            report("gameStarted", 100);
        });
    }

    /**
     * Registers a host function the game may call by name.
     */
    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /**
     * The game receiving an answer from the host; it is printed and kept.
     */
    public void callExternalInterface(String name, String value) {
        System.out.println("game <- " + name + ": " + value);
        answers.put(name, value);
    }

    /**
     * Test hook: the game calling the host's interface {@code name} with that JSON.
     */
    public void callGame(String name, String json) {
        System.out.println("game -> " + name + ": " + json);
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback != null)
            callback.callback(json);
        else
            System.out.println("game -> " + name + ": no such interface");
    }

    /**
     * Test hook: one game call a line, {@code <name> <json text>}; blank lines and lines starting
     * with # are skipped. Each call comes CALL_GAP_MS after the one before, on the main looper.
     */
    public void playFile(String path) throws IOException {
        long delay = 0;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#"))
                continue;
            String[] parts = text.split("\\s+", 2);
            delay += CALL_GAP_MS;
            mainHandler.postDelayed(() -> callGame(parts[0], parts.length > 1 ? parts[1] : ""), delay);
        }
    }

    /**
     * Test hook: the last value the game received under that name, or null.
     */
    public String lastAnswer(String name) {
        return answers.get(name);
    }

    private void report(String stage, int value) {
        stages.add(stage);
        if (activity.progressCallback != null)
            activity.progressCallback.onCallback(stage, value);
    }
}
