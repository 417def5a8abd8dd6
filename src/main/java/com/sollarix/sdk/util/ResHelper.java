/*
 * Looks up Android resource ids by name at runtime, using reflection on the host app's generated R
 * inner classes and its BuildConfig. getInstance builds one instance from the application package
 * name, and the constructor loads each R$ class into static fields. Each typed getter then passes
 * its class to getResourceId, which reads the named static int field.
 */
package com.sollarix.sdk.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * description: 资源类
 *
 */
public class ResHelper {
	private static ResHelper mResource;
	private static Class<?> mBuildConfig;
	private static Class<?> mLayout;
	private static Class<?> mDrawable;
	private static Class<?> mID;
	private static Class<?> mString;
	private static Class<?> mAttr;
	private static Class<?> mStyle;
	private static Class<?> mStyleable;
	private static Class<?> mDimen;
	private static Class<?> mColor;

	private static String mPackagename;

	public static ResHelper getInstance(Context applicationContext) {

		// The instance is created only once, when no package name is stored yet; later calls
		// return that same object even if another context is passed.
		if (mPackagename == null) {
			mPackagename = applicationContext.getPackageName();
			mResource = new ResHelper(mPackagename);
		}

		return mResource;
	}

	/**
	 * The loaded classes go into static fields, so any construction, including a direct call
	 * outside getInstance, replaces them for all callers.
	 */
	public ResHelper(String packageName) {

		try {
			// Each lookup is caught on its own, so a missing class leaves only its own field null
			// and the others still load.
			mBuildConfig = Class.forName(packageName + ".BuildConfig");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			mLayout = Class.forName(packageName + ".R$layout");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mDrawable = Class.forName(packageName + ".R$drawable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mID = Class.forName(packageName + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mString = Class.forName(packageName + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mAttr = Class.forName(packageName + ".R$attr");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mStyle = Class.forName(packageName + ".R$style");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mStyleable = Class.forName(packageName + ".R$styleable");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mDimen = Class.forName(packageName + ".R$dimen");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		try {
			mColor = Class.forName(packageName + ".R$color");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean getDebugMode() {
		try {
			Field field = mBuildConfig.getField("DEBUG");
			// The argument is ignored for a static field, so this reads BuildConfig.DEBUG.
			return field.getBoolean("DEBUG");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when BuildConfig did not load or has no DEBUG field; a null class makes getField
		// throw, and the catch above absorbs that.
		return true; // 缺省为调试模式
	}

	private int getResourceId(Class<?> clazz, String name) {
		// A class that failed to load in the constructor raises an exception here instead of
		// returning -1.
		if (clazz == null) {
			throw new IllegalArgumentException(
					"ResClass is not initialized. Please make sure you have "
							+ "added neccessary resources. Also make sure you have "
							+ mPackagename
							+ ".R$* configured in obfuscation. field="
							+ name);
		}

		try {
			return clazz.getField(name).getInt(name);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ResourceHelper",
					"Error getting resource. Make sure you have copied all "
							+ "resources (res/) from SDK to your project.");
			// A missing or unreadable field gives -1 instead of an exception.
			return -1;
		}
	}

	public int getDrawableId(String name) {
		return getResourceId(mDrawable, name);
	}

	public int getLayoutId(String name) {
		return getResourceId(mLayout, name);
	}

	public int getId(String name) {
		return getResourceId(mID, name);
	}

	public int getStringId(String name) {
		return getResourceId(mString, name);
	}

	public int getAttrId(String name) {
		return getResourceId(mAttr, name);
	}

	public int getStyleId(String name) {
		return getResourceId(mStyle, name);
	}

	public int getStyleableId(String name) {
		return getResourceId(mStyleable, name);
	}

	public int getDimenId(String name) {
		return getResourceId(mDimen, name);
	}

	public int getColorId(String name) {
		return getResourceId(mColor, name);
	}
}
