package kr.co.sysavan.ssiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.MarketBillingService;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;
import com.nhn.android.appstore.iap.login.NaverSignIn;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.skplanet.dodo.IapPlugin;

import kr.co.sysavan.musicaliap.AppStart;
import kr.co.sysavan.musicaliap.CatalogManager;
import kr.co.sysavan.musicaliap.MainView;
import kr.co.sysavan.musicaliap.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app and the store stand-ins the way a user and the stores would. */
final class StoreDriver {
	private StoreDriver() {
	}

	/** Starts the app, confirms the startup dialogs, and returns once the first restore has opened a store. */
	static MainView start() {
		MainView main = AppStart.start();
		// Runs at most five idle(2000) rounds, each confirming a dialog that is showing, and stops
		// once a started activity is queued; if none is queued after all five, main is still
		// returned and the next openStore fails its assert.
		for (int i = 0; i < 5 && shadowOf(main).peekNextStartedActivity() == null; i++) {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog is returned even after it is dismissed, so isShowing stops a
			// closed one from being clicked again.
			if (d != null && d.isShowing()) {
				click(d, AlertDialog.BUTTON_POSITIVE);
			}
			AppStart.idle(2000);
		}
		return main;
	}

	/** Opens the store activity that from started, and lets the store answer. */
	static ActivityController<Activity> openStore(Activity from) {
		// getNextStartedActivity takes the intent out of the queue, so each started store can be
		// opened only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no store opened", intent);
		ActivityController<Activity> store = AppStart.launch(intent);
		AppStart.idle(2000);
		return store;
	}

	/** Taps buy on a package and confirms, as the item dialog's buy button does. */
	static void buy(MainView main, int packageId) {
		main.confirmBuy(null, CatalogManager.getInstance().findItem(packageId));
		AppStart.idle(0);
		assertEquals(text(R.string.ssiap_confirm_purchase), message());
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppStart.idle(0);
	}

	static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null before any dialog has been shown; otherwise it gives the newest dialog's
		// message, even if that dialog was dismissed.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static boolean owned(int packageId) {
		return CatalogManager.getInstance().isOwned(packageId);
	}

	/** The test's own switch: the store of type answers paid for these products. */
	static void setPaid(IapManager.StoreType type, String... productIds) {
		switch (type) {
		case SKTStore: IapPlugin.setPaidForTest(productIds); break;
		case GoogleStoreV3: MarketBillingService.setPaidForTest(productIds); break;
		case NStore: NIAPActivity.setPaidForTest(productIds); break;
		case AmazonStore: PurchasingManager.setPaidForTest(productIds); break;
		case AllehStore: KTInAppActivity.setPaidForTest(productIds); break;
		case OZStore: LguIAPLib.setPaidForTest(productIds); break;
		}
	}

	/** Back to unpaid stand-ins, no Naver account, and no purchases left in the process-wide IapManager. */
	static void reset() {
		IapManager.getInstance().getPurchasedProductIds().clear();
		for (IapManager.StoreType type : IapManager.StoreType.values()) {
			// Passing no product ids empties that store's paid set.
			setPaid(type);
		}
		NaverSignIn.setAccountForTest(false, false);
	}
}
