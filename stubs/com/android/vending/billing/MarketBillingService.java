// Stand-in for Google Play's in-app billing service: answers unpaid unless a test sets paid products.
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class MarketBillingService {
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	public static final String RESTORE_TRANSACTIONS = "RESTORE_TRANSACTIONS";
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	/** A purchase is answered when Play's purchase screen closes, this long after the request. */
	public static final long PURCHASE_SCREEN_MS = 1000;

	public interface Client {
		/** A product of the account is now purchased. */
		void onPurchaseStateChanged(String productId);

		/** The request named by method is done. */
		void onResponse(String method, int responseCode);
	}

	private static final Set<String> paid = new HashSet<String>();

	/** Test switch: the products this account has paid for. */
	public static void setPaidForTest(String... productIds) {
		paid.clear();
		paid.addAll(Arrays.asList(productIds));
	}

	/** Sends a billing request; the answers come on the main looper. */
	public static void sendBillingRequest(final String method, final String productId, final Client client) {
		final ArrayList<String> owned = new ArrayList<String>();
		for (String id : paid) {
			if (RESTORE_TRANSACTIONS.equals(method) || id.equals(productId)) {
				owned.add(id);
			}
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				for (String id : owned) {
					client.onPurchaseStateChanged(id);
				}
				boolean canceled = REQUEST_PURCHASE.equals(method) && owned.isEmpty();
				client.onResponse(method, canceled ? RESULT_USER_CANCELED : RESULT_OK);
			}
		}, REQUEST_PURCHASE.equals(method) ? PURCHASE_SCREEN_MS : 0);
	}
}
