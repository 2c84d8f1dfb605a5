/*
 * Caches screen size and density, works out the navigation bar height, and finds external storage
 * volume paths and their mount state. Width, height and density are held in static fields.
 * updateDisplayMetrics fills them, either when the app calls it or lazily from the first getter
 * while displayInfoReady is false. The navigation bar height is computed once, through a device
 * model check and then resource or display measurements, and then cached. On API 14 and later,
 * storage lookups call hidden StorageManager methods by reflection through ReflectUtil; older
 * releases fall back to Environment.
 */
package com.cm.gags.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cm.gags.common.PropertyUtil;

import java.io.File;
import java.lang.reflect.Method;

public class DisplayUtil {

	/**
	 * Fallback values, returned only while metrics could not be read because the context or its
	 * resources were null.
	 */
	private static int screenWidth = 480;
	private static int screenHeight = 800;
	private static float density = 1.0f;

	private static boolean displayInfoReady = false;

	/**
	 * Integer.MIN_VALUE marks "not yet computed". Any real result, including 0, is kept for the
	 * rest of the process.
	 */
	private static int cachedNavigationBarHeight = Integer.MIN_VALUE;

	public static void updateDisplayMetrics(Context appContext) {
		if (appContext == null || appContext.getResources() == null) {
			return;
		}
		DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
		int orientation = appContext.getResources().getConfiguration().orientation;
		// Sizes are stored in portrait terms: in landscape with metrics 1920x1080, screenWidth
		// becomes 1080 and screenHeight 1920.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenWidth = displayMetrics.heightPixels;
			screenHeight = displayMetrics.widthPixels;
		} else {
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
		}
		density = displayMetrics.density;
		// Set only after a successful read, so a null context or null resources leave the flag
		// false and the next getter tries again.
		displayInfoReady = true;
	}

	public static float getDensity(Context context) {

		// The context must be non-null, since getApplicationContext is called on it before any
		// check; the same holds for the width and height getters.
		if (!displayInfoReady) {
			DisplayUtil.updateDisplayMetrics(context.getApplicationContext());
		}
		return density;
	}

	public static int getScreenWidth(Context context) {
		if (!displayInfoReady) {
			DisplayUtil.updateDisplayMetrics(context.getApplicationContext());
		}
		return screenWidth;
	}

	public static int getScreenHeight(Context context) {
		if (!displayInfoReady) {
			DisplayUtil.updateDisplayMetrics(context.getApplicationContext());
		}
		return screenHeight;
	}

	/**
	 * Double-checked: once a value is cached the fast path skips the lock, and the second test
	 * inside the lock stops two first callers from both computing it. The context passed by
	 * whichever call computes the value decides the result.
	 */
	public static int getNavigationBarHeight(Context context) {
		if (cachedNavigationBarHeight != Integer.MIN_VALUE) {
			return cachedNavigationBarHeight;
		}

		synchronized (DisplayUtil.class) {
			if (cachedNavigationBarHeight == Integer.MIN_VALUE) {
				cachedNavigationBarHeight = resolveNavigationBarHeight(context);
			}
		}
		return cachedNavigationBarHeight;
	}

	private static int resolveNavigationBarHeight(Context context) {
		// Listed devices get 0 without any measurement.
		if (hasNoNavigationBarModel()) {
			return 0;
		}

		return measureNavigationBarHeight(context);
	}

	private static int measureNavigationBarHeight(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		int usableHeight = 0;
		int realHeight = 0;

		Resources resources = context.getResources();
		// The framework's own config_showNavigationBar flag is tried first. usableHeight serves
		// here only as a 0 or 1 flag, and below it is reset to the usable long side.
		int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resId > 0) {
			usableHeight = resources.getBoolean(resId) ? 1 : 0;
		} else {
			usableHeight = 0;
		}

		if (usableHeight > 0) {
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				int navigationBarHeight = resources.getDimensionPixelSize(resourceId);
				// A zero or missing dimension falls through to the measured difference below.
				if (navigationBarHeight > 0) {
					return navigationBarHeight;
				}
			}
		}

		// real height
		Point point = new Point();
		try {
			// getRealSize, found by reflection, gives the full display size including system
			// decorations. Taking the larger coordinate yields the long side in either
			// orientation.
			Method method = display.getClass().getMethod("getRealSize", Point.class);
			method.invoke(display, point);
			realHeight = Math.max(point.x, point.y);
		} catch (NoSuchMethodException e) {
			Method method = null;
			try {
				// If getRealSize does not exist, getRawHeight and then getRealHeight are tried,
				// and their height is used as returned. If neither exists or the call fails,
				// realHeight stays 0.
				method = display.getClass().getMethod("getRawHeight");
			} catch (NoSuchMethodException e1) {
				try {
					method = display.getClass().getMethod("getRealHeight");
				} catch (NoSuchMethodException e2) {

				}
			}
			int mRealHeight = 0;
			try {
				if (method != null) {
					mRealHeight = (Integer) method.invoke(display);
				}
			} catch (Exception e1) {

			}
			realHeight = mRealHeight;
		} catch (Exception e) {

		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// This is the usable long side, to match realHeight. For example, 1920 - 1794 = 126. If
		// realHeight stayed 0, the result is 0.
		usableHeight = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
		return realHeight == 0 ? 0 : realHeight - usableHeight;
	}

	private static boolean hasNoNavigationBarModel() {
		// Matches the product model property against a fixed list of model names, or the
		// manufacturer against one value.
		final String modelName = PropertyUtil.getProperty("ro.product.model", "unknown");
		return modelName.equals("ZTE U950") || modelName.equals("ZTE U817") || modelName.equals("ZTE V955")
				|| modelName.equals("GT-S5301L") || modelName.equals("LG-E425f") || modelName.equals("GT-S5303B")
				|| modelName.equals("I-STYLE2.1") || modelName.equals("SCH-S738C") || modelName.equals("S120 LOIN")
				|| modelName.equals("START 765") || modelName.equals("LG-E425j") || modelName.equals("Archos 50 Titanium")
				|| modelName.equals("ZTE N880G") || modelName.equals("O+ 8.91") || modelName.equals("ZP330")
				|| modelName.equals("Wise+") || modelName.equals("HUAWEI Y511-U30") || modelName.equals("Che1-L04")
				|| modelName.equals("ASUS_T00I") || modelName.equals("Lenovo A319")
				|| modelName.equals("Bird 72_wet_a_jb3") || modelName.equals("Sendtel Wise")
				|| modelName.equals("cross92_3923") || modelName.equals("HTC X920e")
				|| modelName.equals("ONE TOUCH 4033X") || modelName.equals("n625ab") || "OPPO".equals(Build.MANUFACTURER);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static boolean isExternalStorageMounted(Context context, String path) {
		boolean isSDCardMount = false;
		if (path == null) {
			return isSDCardMount;
		}

		// getVolumeState is a hidden StorageManager method reached by reflection. An
		// IllegalArgumentException from that call is reported as not mounted.
		if (getSdkVersion() >= 14) {
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

			String state = null;
			try {
				state = ReflectUtil.invoke("getVolumeState", storageManager, String.class, new Class<?>[] { String.class },
						new Object[] { path });
			} catch (IllegalArgumentException e) {
				return isSDCardMount;
			}
			isSDCardMount = Environment.MEDIA_MOUNTED.equals(state);
		} else {
			// Older releases ignore path and report the state of the primary external storage.
			isSDCardMount = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}
		return isSDCardMount;
	}

	public static String getExternalStoragePath(Context context) {
		String path = null;
		if (getSdkVersion() >= 14) {
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			String[] paths = ReflectUtil.invoke("getVolumePaths", storageManager, String[].class, null, null);
			// The first volume from getVolumePaths is returned only if it is mounted; otherwise
			// the result is null.
			if (paths != null && paths.length >= 1 && isExternalStorageMounted(context, paths[0])) {
				path = paths[0];
			}
		} else {
			// Before API 14 the primary directory is returned without a mount check.
			File file = Environment.getExternalStorageDirectory();
			path = file.getAbsolutePath();
		}
		return path;
	}

	public static String getSecondaryStoragePath(Context context) {
		String path = null;
		if (getSdkVersion() >= 14) {
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			String[] paths = ReflectUtil.invoke("getVolumePaths", storageManager, String[].class, null, null);
			// Same as getExternalStoragePath but for the second volume: fewer than two volumes, or
			// an unmounted second one, gives null. Before API 14 it returns the primary directory.
			if (paths != null && paths.length >= 2 && isExternalStorageMounted(context, paths[1])) {
				path = paths[1];
			}
		} else {
			File file = Environment.getExternalStorageDirectory();
			path = file.getAbsolutePath();
		}
		return path;
	}
}
