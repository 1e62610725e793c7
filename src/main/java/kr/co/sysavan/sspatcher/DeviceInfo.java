/*
 * Lazy singleton with a static screen-size check; isTablet needs no instance.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the device the app runs on.
 */
public class DeviceInfo {
	private static DeviceInfo instance = null;

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	/** Large and extra-large screens count as tablets. */
	public static boolean isTablet(Context c) {
		// The mask keeps only the size bits, so LARGE or XLARGE passes, while SMALL, NORMAL or
		// UNDEFINED fail.
		int size = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
