/*
 * Robolectric tests that pin the data rules the SDK relies on. A UserTO round-trips every field
 * through a Parcel, saved users are unique by uid and listed newest login first, stored purchases
 * are updated and removed by their order, and Util's setting lookups fall back to empty values.
 * The database tests share DBUtil through getInstance, and DBUtil.destroy runs after each test.
 */
package com.sollarix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.sollarix.sdk.db.DBUtil;
import com.sollarix.sdk.model.A8LocalPurchase;
import com.sollarix.sdk.model.UserTO;
import com.sollarix.sdk.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the jobs rest on: the user's parcel, the saved accounts, the pending purchases, the settings. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        DBUtil.destroy();
    }

    @Test
    public void userSurvivesTheParcelToTheBindScreen() {
        UserTO user = user("42", "guest-device", 500);
        user.setToken("t");
        user.setNickName("Nick");
        user.setPassword("p");
        user.setAuthCode("a");
        user.setFast(true);
        user.setThirdType(3);
        user.setThirdToken("tt");
        user.setThirdUid("tu");
        user.setFbBusinessToken("fb");
        user.setLastTipTime(7);
        Parcel parcel = Parcel.obtain();
        user.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);
        UserTO copy = UserTO.CREATOR.createFromParcel(parcel);
        // Fields appear in describe's order, from uid through token and flags to the two times 500
        // and 7.
        assertEquals("42 t guest-device Nick p a true 3 tt tu fb 500 7", describe(copy));
    }

    @Test
    public void savedUsersComeNewestFirstAndKeepTheirTipTime() {
        DBUtil db = DBUtil.getInstance(context);
        UserTO guest = user("1", "guest-device", 100);
        guest.setLastTipTime(12345);
        db.saveUser(guest);
        db.saveUser(user("2", "b@mail.example", 300));
        db.saveUser(user("3", "c@mail.example", 200));
        // Saving uid 1 again updates the one record. The login time becomes 400, and the 12345 tip
        // time from the first save is kept although this copy leaves it unset.
        db.saveUser(user("1", "guest-device", 400));

        // The list is limited to two by newest login: uid 1 at 400 and uid 2 at 300, while uid 3
        // at 200 is cut.
        UserTO[] users = db.getAllUser(2);
        assertEquals(2, users.length);
        assertEquals("1", users[0].getUid());
        assertEquals("2", users[1].getUid());
        assertEquals(12345, db.getUserByUid("1").getLastTipTime());
        assertEquals(400, db.getUserByUid("1").getLastLoginTime());
        assertNull(db.getUserByUid("9"));

        // The password is changed by user name, here blanking uid 3's.
        db.updateUserPassword("c@mail.example", "");
        assertEquals("", db.getUserByUid("3").getPassword());
    }

    @Test
    public void pendingPurchasesAreUpdatedAndDeletedByOrder() {
        DBUtil db = DBUtil.getInstance(context);
        db.insertPurchase(new A8LocalPurchase("twm", "A", "15000", 0, 0));
        db.insertPurchase(new A8LocalPurchase("mycard", "B", "3000", 0, 0));
        // Rows come back in insertion order, so index 0 is order A.
        A8LocalPurchase a = db.getAllPurchase().get(0);
        a.setTimes(2);
        a.setLastTime(1781234567890L);
        a.setPostFlag(1);
        // updatePurchase and deleteOrder return the number of rows touched, one here.
        assertEquals(1, db.updatePurchase(a));

        List<A8LocalPurchase> stored = db.getAllPurchase();
        assertEquals("A twm 15000 2 1781234567890 1", describe(stored.get(0)));
        assertEquals("B mycard 3000 0 0 0", describe(stored.get(1)));
        assertEquals(1, db.deleteOrder(stored.get(0)));
        assertEquals(1, db.getAllPurchase().size());
        assertEquals("B", db.getAllPurchase().get(0).getSdkOrderId());
    }

    @Test
    public void aMissingSettingReadsAsEmpty() {
        assertEquals("", Util.getString(context, "NO_SUCH_KEY"));
        // A present key returns its stored value and a missing one the empty string, while a
        // missing integer reads as 0.
        assertEquals("YOUR_FACEBOOK_APP_ID", Util.getString(context, "FACEBOOK_APP_ID"));
        assertEquals(0, Util.getInteger(context, "NO_SUCH_KEY"));
    }

    private static UserTO user(String uid, String name, long loginTime) {
        UserTO user = new UserTO();
        user.setUid(uid);
        user.setUserName(name);
        user.setLastLoginTime(loginTime);
        return user;
    }

    private static String describe(UserTO u) {
        return u.getUid() + " " + u.getToken() + " " + u.getUserName() + " " + u.getNickName() + " " + u.getPassword() + " "
                + u.getAuthCode() + " " + u.isFast() + " " + u.getThirdType() + " " + u.getThirdToken() + " " + u.getThirdUid() + " "
                + u.getFbBusinessToken() + " " + u.getLastLoginTime() + " " + u.getLastTipTime();
    }

    private static String describe(A8LocalPurchase p) {
        return p.getSdkOrderId() + " " + p.getPayType() + " " + p.getPrice() + " " + p.getTimes() + " " + p.getLastTime() + " "
                + p.getPostFlag();
    }
}
