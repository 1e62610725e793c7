/*
 * Static settings shared by the store code; the defaults stand until the application overwrites
 * them at startup.
 */
package kr.co.sysavan.ssiap;

/** The app's ids at each store, set by the app at start. */
public class AppConfig {
	public static String appId = "";
	public static String merchantId = "";
	public static String storeAppId = "";
	public static boolean isDevelopment = false;
	public static boolean useReleaseKey = true;
	public static int defaultErrorCode = 0;
}
