/*
 * Static flags shared across the app.
 */
package kr.co.sysavan.musicaliap;

import kr.co.sysavan.sspatcher.DeviceInfo;

/**
 * Device and network flags shared by the main screen.
 */
public class DeviceState {
	/**
	 * Evaluated once, when the class is first used; it stays false if the app context is still
	 * null at that moment.
	 */
	public static boolean tablet = Utils.getAppContext() != null && DeviceInfo.isTablet(Utils.getAppContext());
	public static boolean networkReady = true;
	public static boolean cellularAllowed = false;
	public static boolean cellularAllowedByDefault = false;
}
