/*
 * Gives every test a fresh app start and a small set of helpers for driving it like a user.
 * startApp starts StubServer, picks a unique deviceId and email, writes the id as ANDROID_ID,
 * resets the SDK's static init flags and its database, then builds MainActivity and sends
 * "a8Init". stopApp tears the activity down and ends the purchase poster thread. The SDK answers
 * from other threads, so waitFor and runFor step the main looper in 10 ms slices alongside real
 * time, and answered remembers which answers a test has already taken. Views are found by visible
 * text, hint or background drawable.
 */
package com.sollarix.yxg.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sollarix.sdk.PayConfig;
import com.sollarix.sdk.activity.LoginDialogActivity;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.util.Util;

import org.egret.launcher.egret_android_launcher.NativeLauncher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the app as Android would (MainActivity under Robolectric, the stand-in server up), lets the
 * game init the SDK, and drives the screens as a user would: typing into fields and pressing buttons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Eight characters, which the login screen accepts where "short" is refused.
     */
    protected static final String PASSWORD = "secret12";
    /**
     * A static counter that keeps growing across the tests of one process.
     */
    private static int count;

    protected ActivityController<MainActivity> app;
    protected NativeLauncher game;
    /** Unique per test, as the server keeps its accounts for the whole run. */
    protected String deviceId;
    protected String email;
    /**
     * For each answer name, the String object answered last returned; it is compared by identity.
     */
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void startApp() {
        StubServer.start();
        count++;
        // With count 3 and a nanoTime ending in 123456, this gives "device3n123456"; the email
        // follows the same pattern.
        deviceId = "device" + count + "n" + System.nanoTime() % 1000000;
        email = "p" + count + "n" + System.nanoTime() % 1000000 + "@mail.example";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // The SDK keeps these in statics for the life of the process; each test is a new start.
        A8SDKManager.isSdkInit = false;
        PayConfig.INISDK = false;
        // Opened on this start's files, so an answer to an earlier start that comes late uses them too.
        DBUtil.destroy();
        DBUtil.getInstance(RuntimeEnvironment.getApplication());
        // setup() runs create, start and resume, so the launcher exists before the game calls in.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        game = app.get().launcher;
        game.callGame("a8Init", "{}");
        // The SDK init is expected to answer with an empty string.
        assertEquals("", game.lastAnswer("initCallBack"));
    }

    @After
    public void stopApp() throws InterruptedException {
        // The activity is stopped in lifecycle order before the poster thread is ended.
        app.pause().stop().destroy();
        // The pending-purchase poster of this start ends with it, as it would with the process.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The poster thread is matched by simple class name. join waits until it has ended, so
            // it cannot post during the next test.
            if (thread.getClass().getSimpleName().equals("PostThread")) {
                thread.interrupt();
                thread.join();
            }
        }
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds: the app's
     * answers come from other threads.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The wait gives up after 30 real seconds and names what it was waiting for.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 10 ms and runs what is due, then sleeps 10 real ms
            // so other threads progress. A post delayed by 3 seconds therefore fires after about 3
            // real seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            pause(10);
        }
        fail("waited in vain for " + what);
    }

    /** Runs the main looper for that long, for what must not happen. */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // There is no condition here: the test checks afterwards that nothing happened.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            pause(10);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep becomes a test failure instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** The screen the app started last, opened with its intent. */
    protected static <T extends Activity> T opened(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started screen's class must match, which catches a different screen being opened.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** An account on the server, made through the SDK's own register request. */
    protected void registered(String name) {
        // The flag is set from the callback; onFailure leaves it false, so waitFor fails after 30
        // seconds.
        final boolean[] done = new boolean[1];
        new A8HttpEvents(app.get()).regist(name, PASSWORD, new HttpReqListener() {
            public void onSuccess(String response) {
                done[0] = true;
            }

            public void onFailure() {
            }
        });
        waitFor("the account", () -> done[0]);
    }

    /** The game asks for login and the user signs in with the email form. */
    protected JSONObject signedIn() throws Exception {
        // The account is made on the server first, then signed in through the form with PASSWORD.
        registered(email);
        game.callGame("a8Login", "{}");
        LoginDialogActivity login = opened(LoginDialogActivity.class);
        type(login, text("a8_login_email_hint"), email);
        type(login, text("a8_login_pwdedit_hint"), PASSWORD);
        press(login, text("a8_login_btn_text"));
        return answer("loginCallBack");
    }

    /** The game's answer under that name that the test has not seen yet. */
    protected String answered(String name) {
        // The check uses identity, not equals, so a fresh answer with the same text as before
        // still counts as new.
        waitFor(name, () -> game.lastAnswer(name) != null && game.lastAnswer(name) != seen.get(name));
        seen.put(name, game.lastAnswer(name));
        return game.lastAnswer(name);
    }

    protected JSONObject answer(String name) throws Exception {
        return new JSONObject(answered(name));
    }

    /** What the server gets next on that path, once it has more than count requests there. */
    protected static JSONObject sentAfter(String path, int count) throws Exception {
        // Waiting for the count to pass count means a new request, not one left over from earlier
        // in the run.
        waitFor(path, () -> StubServer.received(path).size() > count);
        return lastSent(path);
    }

    /** What the server got last on that path. */
    protected static JSONObject lastSent(String path) throws Exception {
        List<String> bodies = StubServer.received(path);
        // The body is parsed as JSON; with no request on that path, get(-1) throws.
        return new JSONObject(bodies.get(bodies.size() - 1));
    }

    /** The last dialog of that kind that was shown. */
    protected static <T extends Dialog> T shown(Class<T> kind) {
        T found = null;
        // The loop goes on after a match, so the last matching dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(dialog)) {
                found = kind.cast(dialog);
            }
        }
        assertNotNull("no " + kind.getSimpleName() + " was shown", found);
        return found;
    }

    protected static String text(String name) {
        // The string is looked up by resource name, as the SDK does.
        return Util.getString(RuntimeEnvironment.getApplication(), name);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity screen, String hint, String value) {
        ((EditText) find(screen.getWindow().getDecorView(), hint)).setText(value);
    }

    protected static void press(Activity screen, String label) {
        press(screen.getWindow().getDecorView(), label);
    }

    protected static void press(Dialog dialog, String label) {
        press(dialog.getWindow().getDecorView(), label);
    }

    protected static void press(View root, String label) {
        find(root, label).performClick();
        // Idling after the click runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the image button that shows that drawable. */
    protected static void pressIcon(Activity screen, String drawable) {
        View icon = icon(screen.getWindow().getDecorView(), Util.getDrawableId(screen, drawable));
        if (icon == null) {
            fail("no button shows " + drawable);
        }
        icon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View icon(View view, int drawableId) {
        // A view matches when it is shown and its background was made from that drawable resource.
        // The search is depth-first and returns the first match.
        if (view.isShown() && view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawableId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = icon(((ViewGroup) view).getChildAt(i), drawableId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view that shows that text or hint. */
    protected static View find(View root, String label) {
        View view = search(root, label);
        if (view == null) {
            fail("nothing shows " + label);
        }
        return view;
    }

    protected static boolean shows(Activity screen, String label) {
        return search(screen.getWindow().getDecorView(), label) != null;
    }

    private static View search(View view, String label) {
        // Only shown TextViews match, on exact text or exact hint, so hidden views on the same
        // screen are skipped. The first depth-first match wins.
        if (view instanceof TextView && view.isShown()) {
            TextView tv = (TextView) view;
            if (label.equals(tv.getText().toString()) || (tv.getHint() != null && label.equals(tv.getHint().toString()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = search(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
