package kr.co.sysavan.ssiap;

import static kr.co.sysavan.ssiap.StoreDriver.buy;
import static kr.co.sysavan.ssiap.StoreDriver.message;
import static kr.co.sysavan.ssiap.StoreDriver.openStore;
import static kr.co.sysavan.ssiap.StoreDriver.owned;
import static kr.co.sysavan.ssiap.StoreDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.nhn.android.appstore.iap.login.NaverSignIn;

import kr.co.sysavan.musicaliap.AppStart;
import kr.co.sysavan.musicaliap.CatalogManager;
import kr.co.sysavan.musicaliap.MainView;
import kr.co.sysavan.musicaliap.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks around the stores: network and confirmation before a store opens, Naver sign-in, timeouts. */
@RunWith(RobolectricTestRunner.class)
public class IapFlowTest {

	@After
	public void tearDown() {
		StoreDriver.reset();
	}

	/**
	 * Startup runs a restore that starts a store activity; openStore answers it, so no store start
	 * is left pending for the test.
	 */
	private static MainView startAndFinishFirstRestore() {
		MainView main = StoreDriver.start();
		openStore(main);
		return main;
	}

	@Test
	public void aboutRestoreWithNoHistorySaysSo() {
		MainView main = startAndFinishFirstRestore();
		assertTrue(IapManager.getInstance().isRestoreDone());

		main.findViewById(R.id.btn_restore).performClick();
		AppStart.idle(0);
		main.findViewById(R.id.btn_about_restore).performClick();
		openStore(main);
		assertEquals(text(R.string.restore_all_success_but_nohistory), message());
	}

	@Test
	public void buyNeedsNetworkThenConfirmationBeforeTheStoreOpens() {
		MainView main = startAndFinishFirstRestore();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();

		shadowOf(cm).setActiveNetworkInfo(null);
		main.confirmBuy(null, CatalogManager.getInstance().findItem(3012));
		AppStart.idle(0);
		assertEquals(text(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).peekNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		main.confirmBuy(null, CatalogManager.getInstance().findItem(3012));
		AppStart.idle(0);
		assertEquals(text(R.string.ssiap_confirm_purchase), message());
		StoreDriver.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void nstoreNeedsNaverAccountAndSignsInToRestore() {
		IapManager.getInstance().setStoreType(IapManager.StoreType.NStore);
		// Paid products alone are not enough here: reset left no Naver account, so both the first
		// restore and this purchase fail.
		StoreDriver.setPaid(IapManager.StoreType.NStore, "musicali_3012", "musicali_3013");
		MainView main = startAndFinishFirstRestore();
		assertEquals(text(R.string.ssiap_restore_failed), message());
		assertFalse(owned(3013));

		buy(main, 3012);
		openStore(main);
		assertEquals(text(R.string.ssiap_purchase_failed), message());
		assertFalse(owned(3012));

		NaverSignIn.setAccountForTest(true, false);
		main.restorePurchases(false);
		openStore(main);
		assertTrue(NaverSignIn.isSignedIn());
		assertEquals(text(R.string.restore_all_success), message());
		StoreDriver.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// 3012 becomes owned here even though its purchase failed, because it is among the
		// products the sign-in reports as paid.
		assertTrue(owned(3012));
		assertTrue(owned(3013));
	}

	@Test
	public void ozStoreOfflineTimesOutWithoutPaying() {
		IapManager.getInstance().setStoreType(IapManager.StoreType.OZStore);
		MainView main = startAndFinishFirstRestore();
		// Set after the first restore so that the restore owns nothing; 3013 is then paid but must
		// still not become owned when bought offline.
		StoreDriver.setPaid(IapManager.StoreType.OZStore, "musicali_3013");

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Skips the confirmation dialog, so purchase starts the store at once and openStore can
		// pick it up.
		IapManager.Config.purchaseConfirm = false;
		IapManager.getInstance().purchase("musicali_3013", "$0.99");
		ActivityController<Activity> store = openStore(main);
		assertTrue(store.get().isFinishing());
		assertEquals(text(R.string.ssiap_purchase_failed), message());
		assertFalse(owned(3013));
	}

	@Test
	public void googleStoreGivesUp30sAfterComingBackWithoutAnswer() {
		MainView main = startAndFinishFirstRestore();

		buy(main, 3012);
		// A new GoogleStore is built from the same intent and the destroyed instance's saved
		// bundle, as when the system recreates it; the timing below is measured on that new
		// instance.
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<Activity> first = AppStart.launch(intent);
		Bundle state = new Bundle();
		first.pause().stop().saveInstanceState(state).destroy();
		ActivityController<GoogleStore> back = Robolectric.buildActivity(GoogleStore.class, intent).setup(state);

		// At 29 s it still waits with the progress message; 2 s later, at 31 s, it has finished
		// with the failure, so the limit lies between the two.
		AppStart.idle(29000);
		assertFalse(back.get().isFinishing());
		assertEquals(IapManager.Messages.progressMessage, message());
		AppStart.idle(2000);
		assertTrue(back.get().isFinishing());
		assertEquals(text(R.string.ssiap_purchase_failed), message());
	}
}
