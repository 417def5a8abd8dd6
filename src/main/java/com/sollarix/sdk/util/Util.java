/*
 * Static helpers for the SDK screens and stores; the only state is a random source and two
 * constants. Resources are looked up by name in the app's own package, and a missing name gives id
 * 0, which getString and getInteger turn into "" and 0. Layout sizes go through getInt, which
 * scales a design value by the screen's short side, and getTextSize turns that into sp. The
 * signed-in user lives in the private "a8_sdk" preferences file, written by saveUser, rebuilt by
 * getUserTO and cleared by cleanUserTO.
 */
package com.sollarix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.sollarix.sdk.model.UserTO;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * description: 工具类. Resources by name, screen scaling, device data, digests, toasts and the
 * signed-in user in SharedPreferences.
 */
public class Util {

	private static final String PREFS = "a8_sdk";
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	private static final Random RANDOM = new Random();

	/*------------------------ resources ------------------------*/

	/**
	 * A string resource (or config key) by name; "" when there is none.
	 */
	public static String getString(Context context, String name) {
		int id = getStringId(context, name);
		// context.getString throws for id 0, so the id is checked first.
		return id == 0 ? "" : context.getString(id);
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getColorId(Context context, String name) {
		return getId(context, name, "color");
	}

	public static int getStyleId(Context context, String name) {
		return getId(context, name, "style");
	}

	/**
	 * The resolved colour value of a colour resource.
	 */
	public static int getColor(Context context, String name) {
		// There is no zero check here, so a missing colour name gives id 0 and Context.getColor
		// throws Resources.NotFoundException.
		return context.getColor(getColorId(context, name));
	}

	/**
	 * An integer resource by name; 0 when there is none.
	 */
	public static int getInteger(Context context, String name) {
		int id = getId(context, name, "integer");
		return id == 0 ? 0 : context.getResources().getInteger(id);
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/*------------------------ screen ------------------------*/

	/**
	 * Scales design pixels (the design has a 1080-pixel short side) to screen pixels.
	 */
	public static int getInt(Context context, int designPx) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The multiplication is in int and the float divisor keeps the fraction until rounding: on
		// an 800-pixel short side, getInt(90) is 72000 / 1080f ≈ 66.67, rounded to 67.
		return Math.round(designPx * Math.min(dm.widthPixels, dm.heightPixels) / 1080f);
	}

	/**
	 * The scaled size in sp, for TextView.setTextSize(float).
	 */
	public static float getTextSize(Context context, int designPx) {
		// Pixels divided by scaledDensity give sp, because setTextSize(float) multiplies by it
		// again; 67 px with scaledDensity 2.0 gives 33.5 sp.
		return getInt(context, designPx) / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/*------------------------ device ------------------------*/

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null, which becomes "".
		return id == null ? "" : id;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The default locale, e.g. "zh_TW".
	 */
	public static String getLanguage(Context context) {
		return Locale.getDefault().toString();
	}

	public static boolean hasConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Base64 of the SHA-1 of the first signing certificate; "" on failure.
	 */
	public static String getHashKey(Context context) {
		try {
			// Both hashes use the bytes from signature(); any failure, including a package with no
			// signatures, ends in the catch.
			return Base64.encodeToString(digest("SHA-1", signature(context)), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Hex MD5 of the first signing certificate; "" on failure.
	 */
	public static String getSignature(Context context) {
		try {
			return hex(digest("MD5", signature(context)));
		} catch (Exception e) {
			return "";
		}
	}

	@SuppressWarnings("deprecation")
	private static byte[] signature(Context context) throws PackageManager.NameNotFoundException {
		// Only the first entry is read, so an app signed with several certificates is hashed by
		// just one of them.
		return context.getPackageManager().getPackageInfo(context.getPackageName(),
				PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
	}

	/*------------------------ text and numbers ------------------------*/

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes.
	 */
	public static String MD5(String text) {
		return hex(digest("MD5", text.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x keeps a leading zero, so each byte gives exactly two characters and an MD5
			// gives 32.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * len (at most 32) random hex characters.
	 */
	public static String createUUID(int len) {
		// A UUID without dashes has 32 hex characters, so len above 32 throws
		// StringIndexOutOfBoundsException and len 0 gives "".
		return UUID.randomUUID().toString().replace("-", "").substring(0, len);
	}

	/**
	 * The current time as 15 characters, "yyMMddHHmmssSSS".
	 */
	public static String date15() {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe; the year
		// has only two digits.
		return new SimpleDateFormat("yyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	/**
	 * digits random decimal digits.
	 */
	public static String rand(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			// Leading zeros are kept, so rand(4) may give "0042"; digits of 0 or less gives "".
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	public static boolean isEmail(String text) {
		// The whole text must match, and a null text throws NullPointerException.
		return EMAIL.matcher(text).matches();
	}

	public static boolean isInArray(int[] array, int value) {
		for (int i : array) {
			if (i == value) {
				return true;
			}
		}
		return false;
	}

	/*------------------------ toasts ------------------------*/

	public static void showToast(Context context, String msg) {
		toast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context context, String msg) {
		toast(context, msg, Toast.LENGTH_LONG);
	}

	/**
	 * Shows at once on the main thread, otherwise posts to it.
	 */
	private static void toast(final Context context, final String msg, final int duration) {
		// Looper.myLooper() is null on a thread without a looper, which also takes the posting
		// branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			// Toast needs a looper thread, so calls from other threads are posted to the main one.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}

	/*------------------------ preferences ------------------------*/

	/**
	 * Saves the signed-in user (what getUserTO rebuilds).
	 */
	public static void saveUser(Context context, UserTO user) {
		// apply writes to disk later but updates memory at once, so a getUserTO right after
		// already sees these values.
		prefs(context).edit()
				.putString("uid", user.getUid())
				.putString("token", user.getToken())
				.putString("userName", user.getUserName())
				.putString("password", user.getPassword())
				.putBoolean("fast", user.isFast())
				.putInt("thirdType", user.getThirdType())
				.apply();
	}

	/**
	 * The signed-in user, or null when none is saved.
	 */
	public static UserTO getUserTO(Context context) {
		SharedPreferences sp = prefs(context);
		// The presence of uid alone decides whether a user is saved.
		if (!sp.contains("uid")) {
			return null;
		}
		UserTO user = new UserTO();
		user.setUid(sp.getString("uid", null));
		user.setToken(sp.getString("token", null));
		user.setUserName(sp.getString("userName", null));
		user.setPassword(sp.getString("password", null));
		user.setFast(sp.getBoolean("fast", false));
		user.setThirdType(sp.getInt("thirdType", 0));
		return user;
	}

	public static void cleanUserTO(Context context) {
		// Removes the same six keys saveUser writes; keys stored through sharedPreferencesSave in
		// the same file stay.
		prefs(context).edit().remove("uid").remove("token").remove("userName").remove("password")
				.remove("fast").remove("thirdType").apply();
	}

	/**
	 * A null value removes the key.
	 */
	public static void sharedPreferencesSave(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getFromSharedPreferences(String key, Context context, String def) {
		return prefs(context).getString(key, def);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/*------------------------ network ------------------------*/

	/**
	 * Downloads and decodes the image on a worker thread, then sends h a Message whose obj is the
	 * Bitmap. Nothing is sent when the download fails.
	 */
	public static void getBitmapFromUrl(final String url, final Handler h) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// try-with-resources closes the stream whether or not decoding succeeds.
				try (InputStream in = new URL(url).openStream()) {
					// decodeStream returns null for data it cannot decode, and that null is still
					// sent as obj.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					Message msg = h.obtainMessage();
					msg.obj = bitmap;
					// The message is handled on h's looper thread, not on this worker.
					h.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
