package kr.co.sysavan.ssiap;

import static kr.co.sysavan.ssiap.StoreDriver.buy;
import static kr.co.sysavan.ssiap.StoreDriver.message;
import static kr.co.sysavan.ssiap.StoreDriver.openStore;
import static kr.co.sysavan.ssiap.StoreDriver.owned;
import static kr.co.sysavan.ssiap.StoreDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nhn.android.appstore.iap.login.NaverSignIn;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.musicaliap.MainView;
import kr.co.sysavan.musicaliap.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Restore and purchase through each of the six stores, from the app's start: the first restore
 * owns what the store reports, an unpaid purchase owns nothing, a paid one owns the package.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StorePurchaseTest {
	private final IapManager.StoreType type;

	public StorePurchaseTest(IapManager.StoreType type) {
		this.type = type;
	}

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> stores() {
		// Adds one array per enum constant, so a new StoreType gets a run of its own; setPaid must
		// also handle it, or its paid list never changes.
		List<Object[]> stores = new ArrayList<Object[]>();
		for (IapManager.StoreType t : IapManager.StoreType.values()) {
			stores.add(new Object[] { t });
		}
		return stores;
	}

	@After
	public void tearDown() {
		StoreDriver.reset();
	}

	@Test
	public void restoreThenUnpaidThenPaidPurchase() {
		IapManager.getInstance().setStoreType(type);
		NaverSignIn.setAccountForTest(true, true);
		StoreDriver.setPaid(type, "musicali_3013");
		MainView main = StoreDriver.start();

		ActivityController<Activity> store = openStore(main);
		assertTrue(store.get().isFinishing());
		assertTrue(IapManager.getInstance().isRestoreDone());
		assertTrue(owned(3013));
		assertFalse(owned(3012));

		buy(main, 3012);
		store = openStore(main);
		assertTrue(store.get().isFinishing());
		// Only the absence of the completion message is asserted, leaving open what each store
		// shows for an unpaid purchase.
		assertNotEquals(text(R.string.ssiap_purchase_complete), message());
		assertFalse(owned(3012));

		// 3013 is named again because setPaid replaces the whole set rather than adding to it.
		StoreDriver.setPaid(type, "musicali_3012", "musicali_3013");
		buy(main, 3012);
		openStore(main);
		assertEquals(text(R.string.ssiap_purchase_complete), message());
		assertTrue(owned(3012));
	}
}
