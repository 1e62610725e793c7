package kr.co.sysavan.musicaliap;

/**
 * Process-wide mutable settings, read and written as plain statics with no synchronization.
 */
public class AppConfig {
	public static String bookAppIdKey = "book_app_id";
	public static boolean debugEnabled = false;
	public static boolean fullVersion = false;
	public static boolean sampleMode = false;
	public static kr.co.sysavan.ssiap.IapManager.StoreType iapConfig = null;
	public static String sessionToken = "";	
	/** The app's id at the configured store, which the review link opens. */
	public static String appStoreId = "";
	public static String appCode = "";
	/** A notice shows only when its version is above this one. */
	public static double noticeVersion = 1.f;
	public static String currentBookId = "";
	public static String userId = "";
	public static String packageName = "";
	public static String sponsorUrl = "";
	public static int albumIds[] = new int[0];
	public static int pageCounts[] = new int[0];
	public static String songIds[] = new String[0];
	public static String cachedDir = null;
	public static boolean testFlag = false;
	public static boolean showBottomBar = true;
	/** Ask before a download over mobile data. */
	public static boolean confirmMobileDownload = true;
	public static boolean downloadAllowed = true;
	/**
	 * Null or empty leaves the system locale in place; see Utils.applyLocale.
	 */
	public static String localeCode = null;
	
	
	public static String getMoreAppsUrl() {
		// appCode is appended as is, without encoding.
		return "http://moreapps.example/recommend_app/" + AppConfig.appCode;
	}
}
