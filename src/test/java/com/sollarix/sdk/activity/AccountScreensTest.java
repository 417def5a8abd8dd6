/*
 * Robolectric tests that drive the account screens as a player would, typing into fields found by
 * their hint and pressing controls found by their label, against the stub server. Each test checks
 * what the screen sends to user.do, the toast it shows, what it saves through DBUtil and
 * Util.getUserTO, and which screen it opens or finishes. Local checks show a toast at once and are
 * asserted straight away, while server answers arrive later and are awaited with waitFor.
 */
package com.sollarix.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.sollarix.sdk.A8SDK;
import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.http.A8HttpEvents;
import com.sollarix.sdk.http.HttpReqListener;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;
import com.sollarix.sdk.widget.GuestPromptDialog;
import com.sollarix.yxg.tw.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Register, find password and guest bind, each opened the way the app opens it. */
public class AccountScreensTest extends AppTestBase {

    @Test
    public void registerThenLogsInAndAnswersTheGame() throws Exception {
        game.callGame("a8Login", "{}");
        press(opened(LoginDialogActivity.class), text("a8_register_link_text"));
        RegisterActivity screen = opened(RegisterActivity.class);
        type(screen, text("a8_login_email_hint"), email);
        type(screen, text("a8_login_pwdedit_hint"), PASSWORD);
        press(screen, text("a8_register_btn_text"));

        JSONObject answer = answer("loginCallBack");
        assertEquals(email, answer.getString("name"));
        // The last two user.do requests carry flag 0 then flag 1: the register call followed by
        // the login it triggers.
        assertEquals(0, new JSONObject(StubServer.received("user.do").get(StubServer.received("user.do").size() - 2)).getInt("flag"));
        assertEquals(1, lastSent("user.do").getInt("flag"));
        // The new account is saved as the newest user and becomes the current one.
        assertEquals(answer.getString("uid"), DBUtil.getInstance(screen).getAllUser(1)[0].getUid());
        assertEquals(email, Util.getUserTO(screen).getUserName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerChecksItsInputAndBackReturnsToTheForm() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(screen, text("a8_login_email_hint"), "not-an-email");
        type(screen, text("a8_login_pwdedit_hint"), PASSWORD);
        press(screen, text("a8_register_btn_text"));
        // A malformed email is refused before any request, so the toast can be read straight away.
        assertEquals(text("a8_register_tips_please_enter_correct_email"), toast());

        // With the email already registered, the refusal comes from the server and is awaited.
        registered(email);
        type(screen, text("a8_login_email_hint"), email);
        press(screen, text("a8_register_btn_text"));
        waitFor("the refusal", () -> "This email is already registered".equals(toast()));

        // Back leaves the form for the login dialog and finishes this screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginDialogActivity login = opened(LoginDialogActivity.class);
        assertTrue(shows(login, text("a8_login_btn_text")));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void findPasswordBlanksTheStoredPasswordAndReturnsToTheForm() throws Exception {
        signedIn();
        FindPwdActivity screen = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(screen, text("a8_login_email_hint"), "no" + email);
        press(screen, text("a8_next_btn_text"));
        waitFor("the refusal", () -> "This email is not registered".equals(toast()));
        // A refused lookup leaves the stored password as it was.
        assertEquals(PASSWORD, DBUtil.getInstance(screen).getAllUser(1)[0].getPassword());

        type(screen, text("a8_login_email_hint"), email);
        press(screen, text("a8_next_btn_text"));
        waitFor("the screen to close", screen::isFinishing);
        // Flag 18 marks the find-password request. On success the stored password is blanked and
        // the next activity is started with code 1.
        assertEquals(18, lastSent("user.do").getInt("flag"));
        assertEquals(text("a8_findpwd_tips_auth_success"), toast());
        assertEquals("", DBUtil.getInstance(screen).getAllUser(1)[0].getPassword());
        assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("code", 0));
    }

    @Test
    public void findPasswordIsOpenedFromTheLoginForm() {
        game.callGame("a8Login", "{}");
        LoginDialogActivity login = opened(LoginDialogActivity.class);
        press(login, text("a8_forget_pwd_text"));
        FindPwdActivity screen = opened(FindPwdActivity.class);
        press(screen, text("a8_next_btn_text"));
        // An empty email shows its hint as the toast.
        assertEquals(text("a8_login_email_hint"), toast());
        EditText field = (EditText) find(screen.getWindow().getDecorView(), text("a8_login_email_hint"));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
    }

    @Test
    public void guestBindsAnEmailThatThenLogsIn() throws Exception {
        game.callGame("a8Login", "{}");
        press(opened(LoginDialogActivity.class), text("a8_guest_login_btn_text"));
        String guestUid = answer("loginCallBack").getString("uid");
        // Confirming the guest prompt leads to the email bind screen.
        press(shown(GuestPromptDialog.class), text("a8_fast_login_comfirm"));
        GuestBindActivity screen = opened(GuestBindActivity.class);

        type(screen, text("a8_login_email_hint"), email);
        type(screen, text("a8_login_pwdedit_hint"), "short");
        press(screen, text("a8_bind_btn_text"));
        // A short password is refused locally with the password tip.
        assertEquals(text("a8_register_tips_please_enter_correct_pwd"), toast());

        type(screen, text("a8_login_pwdedit_hint"), PASSWORD);
        press(screen, text("a8_bind_btn_text"));
        waitFor("the bind", screen::isFinishing);
        // Flag 21 marks the email bind, after which the user keeps the guest uid, gets third type
        // 1 and is no longer fast.
        assertEquals(21, lastSent("user.do").getInt("flag"));
        assertEquals(text("a8_bind_tips_success"), toast());
        UserTO user = Util.getUserTO(screen);
        assertEquals(guestUid, user.getUid());
        assertEquals(1, user.getThirdType());
        assertFalse(user.isFast());
        assertEquals(email, DBUtil.getInstance(screen).getUserByUid(guestUid).getUserName());

        // A one-slot array lets the anonymous listener hand its response back to the test.
        final String[] login = new String[1];
        new A8HttpEvents(screen).login(email, PASSWORD, new HttpReqListener() {
            public void onSuccess(String response) {
                login[0] = response;
            }

            public void onFailure() {
            }
        });
        waitFor("the login", () -> login[0] != null);
        // Logging in with the bound email returns the guest uid, so binding attached the email to
        // the same account.
        assertEquals(guestUid, new JSONObject(login[0]).getString("uid"));
    }

    @Test
    public void guestBindsAFacebookAccountThroughA8BindUser() throws Exception {
        game.callGame("a8Login", "{}");
        press(opened(LoginDialogActivity.class), text("a8_guest_login_btn_text"));
        String guestUid = answer("loginCallBack").getString("uid");
        // Declining the prompt leaves the guest unbound, so A8BindUser can still open the bind
        // screen.
        press(shown(GuestPromptDialog.class), text("a8_fast_login_cancle"));

        A8SDK.getInstance().A8BindUser(app.get());
        assertEquals(text("a8_bind_email_tips"), toast());
        GuestBindActivity screen = opened(GuestBindActivity.class);
        // The Facebook button uses the current token, and the token is cleared afterwards so later
        // tests start without one.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb" + deviceId, "Ann Lee"));
        pressIcon(screen, "a8_facebook_login_btn");
        waitFor("the bind", screen::isFinishing);
        AccessToken.setCurrentAccessToken(null);

        JSONObject sent = lastSent("user.do");
        // Flag 26 marks the Facebook bind, which sends the token's user id as thirdUid and gives
        // third type 2.
        assertEquals(26, sent.getInt("flag"));
        assertEquals("fb" + deviceId, sent.getString("thirdUid"));
        assertEquals(2, Util.getUserTO(screen).getThirdType());
        assertEquals(guestUid, Util.getUserTO(screen).getUid());

        // A second A8BindUser shows the already-bound tip.
        A8SDK.getInstance().A8BindUser(app.get());
        assertEquals(text("a8_guest_isbound"), toast());
    }
}
