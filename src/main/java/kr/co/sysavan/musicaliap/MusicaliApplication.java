/*
 * Runs once when the process starts, before any screen, so everything set here is in place for the
 * rest of the app: the shared context, the patcher, and the store settings that IapManager and the
 * store activities read.
 */
package kr.co.sysavan.musicaliap;

import android.app.Application;

import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.sspatcher.Patcher;

/**
 * Process start: hands the application context to Utils and the patcher, and configures the store.
 */
public class MusicaliApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.setAppContext(this);
		Patcher.getInstance().init(this);

		// AppConfig.iapConfig and IapManager hold the same store type; StoreManager.open throws
		// when IapManager has none.
		AppConfig.iapConfig = IapManager.StoreType.GoogleStoreV3;
		IapManager.getInstance().setStoreType(AppConfig.iapConfig);
		// The app's ids at the stores (sample values).
		kr.co.sysavan.ssiap.AppConfig.appId = "OA00000000";
		kr.co.sysavan.ssiap.AppConfig.merchantId = "MUSICALI";
		kr.co.sysavan.ssiap.AppConfig.storeAppId = "8100000000";
		// The app's id at the configured store, which openStoreReview opens: the package name for GoogleStoreV3.
		AppConfig.appStoreId = getPackageName();
	}
}
