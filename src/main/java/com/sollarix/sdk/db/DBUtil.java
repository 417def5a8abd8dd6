/*
 * A process-wide singleton over DBHelper with two tables: saved accounts keyed by MID (the uid)
 * and pending pay notifications keyed by sdkOrderId. Account rows are upserted by saveUser and
 * read back through readUser, which maps each column to a UserTO field. Order rows are inserted
 * once with every column; after that only their retry columns are updated, or the row is deleted.
 * Each call gets a database from the helper, and destroy closes it.
 */
package com.sollarix.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sollarix.sdk.model.A8LocalPurchase;
import com.sollarix.sdk.model.UserTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts (a8Users) and pending pay notifications (a8Orders) over DBHelper's database.
 * Used from the main thread and from A8PayCenter's PostThread, so every method is synchronized.
 */
public class DBUtil {

	private static DBUtil instance;
	private final DBHelper helper;

	private DBUtil(Context context) {
		// The helper keeps the context from the first getInstance; contexts passed later are
		// ignored.
		helper = new DBHelper(context);
	}

	public static synchronized DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	/**
	 * Closes the database and drops the instance; the next getInstance opens it again.
	 */
	public static synchronized void destroy() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	private synchronized void close() {
		helper.close();
	}

	/**
	 * Insert or replace by uid. A user whose lastTipTime is 0 keeps the stored LAST_TIP_TIME.
	 */
	public synchronized void saveUser(UserTO user) {
		ContentValues v = new ContentValues();
		v.put("MID", user.getUid());
		v.put("TOKEN", user.getToken());
		v.put("USERNAME", user.getUserName());
		v.put("NICKNAME", user.getNickName());
		v.put("LAST_LOGIN_TIME", user.getLastLoginTime());
		// Leaving the column out on 0 lets the update keep the stored value; on insert this call
		// gives the column no value.
		if (user.getLastTipTime() != 0) {
			v.put("LAST_TIP_TIME", user.getLastTipTime());
		}
		v.put("IS_FAST", user.isFast() ? 1 : 0);
		v.put("LOGIN_TYPE", user.getThirdType());
		v.put("PASSWORD", user.getPassword());
		SQLiteDatabase db = helper.getWritableDatabase();
		// Update first and insert only when no row matched, so this method never adds a second row
		// for a uid, and an existing row keeps any column not put here.
		if (db.update(DBHelper.TABLE_USERS_NAME, v, "MID=?", new String[]{user.getUid()}) == 0) {
			db.insert(DBHelper.TABLE_USERS_NAME, null, v);
		}
	}

	/**
	 * At most limit users, the last logged-in first.
	 */
	public synchronized UserTO[] getAllUser(int limit) {
		Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_USERS_NAME, null, null, null, null, null,
				"LAST_LOGIN_TIME desc", String.valueOf(limit));
		// The array is sized from the cursor count, which LIMIT already caps; for example, limit 5
		// with 3 saved users gives a 3-element array.
		UserTO[] users = new UserTO[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			users[i] = readUser(c);
		}
		c.close();
		return users;
	}

	public synchronized UserTO getUserByUid(String uid) {
		Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_USERS_NAME, null, "MID=?", new String[]{uid},
				null, null, null);
		// An unknown uid gives null.
		UserTO user = c.moveToFirst() ? readUser(c) : null;
		c.close();
		return user;
	}

	public synchronized void updateUserPassword(String userName, String password) {
		ContentValues v = new ContentValues();
		v.put("PASSWORD", password);
		// Matches by user name, not uid, so every row with that name gets the new password; if no
		// row matches, nothing changes.
		helper.getWritableDatabase().update(DBHelper.TABLE_USERS_NAME, v, "USERNAME=?", new String[]{userName});
	}

	/**
	 * Reads the columns saveUser writes, and getColumnIndexOrThrow throws if one is missing.
	 * IS_FAST is stored as 1 or 0, so only 1 reads as true.
	 */
	private static UserTO readUser(Cursor c) {
		UserTO user = new UserTO();
		user.setUid(c.getString(c.getColumnIndexOrThrow("MID")));
		user.setToken(c.getString(c.getColumnIndexOrThrow("TOKEN")));
		user.setUserName(c.getString(c.getColumnIndexOrThrow("USERNAME")));
		user.setNickName(c.getString(c.getColumnIndexOrThrow("NICKNAME")));
		user.setLastLoginTime(c.getLong(c.getColumnIndexOrThrow("LAST_LOGIN_TIME")));
		user.setLastTipTime(c.getLong(c.getColumnIndexOrThrow("LAST_TIP_TIME")));
		user.setFast(c.getInt(c.getColumnIndexOrThrow("IS_FAST")) == 1);
		user.setThirdType(c.getInt(c.getColumnIndexOrThrow("LOGIN_TYPE")));
		user.setPassword(c.getString(c.getColumnIndexOrThrow("PASSWORD")));
		return user;
	}

	public synchronized void insertPurchase(A8LocalPurchase p) {
		// purchaseValues supplies times, lastTime and postFlag; the identity columns are added
		// only here, on insert, so updates never change them.
		ContentValues v = purchaseValues(p);
		v.put("payType", p.getPayType());
		v.put("sdkOrderId", p.getSdkOrderId());
		v.put("price", p.getPrice());
		helper.getWritableDatabase().insert(DBHelper.TABLE_ORDERS_NAME, null, v);
	}

	public synchronized List<A8LocalPurchase> getAllPurchase() {
		List<A8LocalPurchase> list = new ArrayList<A8LocalPurchase>();
		Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_ORDERS_NAME, null, null, null, null, null, null);
		while (c.moveToNext()) {
			A8LocalPurchase p = new A8LocalPurchase(c.getString(c.getColumnIndexOrThrow("payType")),
					c.getString(c.getColumnIndexOrThrow("sdkOrderId")), c.getString(c.getColumnIndexOrThrow("price")),
					c.getInt(c.getColumnIndexOrThrow("times")),
					Long.parseLong(c.getString(c.getColumnIndexOrThrow("lastTime"))));
			p.setPostFlag(c.getInt(c.getColumnIndexOrThrow("postFlag")));
			list.add(p);
		}
		c.close();
		return list;
	}

	/**
	 * Stores times, lastTime and postFlag of the order with the same sdkOrderId; returns the rows
	 * changed.
	 */
	public synchronized int updatePurchase(A8LocalPurchase p) {
		return helper.getWritableDatabase().update(DBHelper.TABLE_ORDERS_NAME, purchaseValues(p), "sdkOrderId=?",
				new String[]{p.getSdkOrderId()});
	}

	/**
	 * Deletes the order with the same sdkOrderId; returns the rows deleted.
	 */
	public synchronized int deleteOrder(A8LocalPurchase p) {
		return helper.getWritableDatabase().delete(DBHelper.TABLE_ORDERS_NAME, "sdkOrderId=?",
				new String[]{p.getSdkOrderId()});
	}

	private static ContentValues purchaseValues(A8LocalPurchase p) {
		ContentValues v = new ContentValues();
		v.put("times", p.getTimes());
		// the column is varchar(30)
		v.put("lastTime", String.valueOf(p.getLastTime()));
		v.put("postFlag", p.getPostFlag());
		return v;
	}
}
