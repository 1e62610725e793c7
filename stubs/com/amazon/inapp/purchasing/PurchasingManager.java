// Stand-in for Amazon in-app purchasing's request entry point: answers unpaid unless a test sets paid products.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PurchasingManager {
	private static final Set<String> paid = new HashSet<String>();
	private static BasePurchasingObserver observer;

	/** Test switch: the products this account has paid for. */
	public static void setPaidForTest(String... productIds) {
		paid.clear();
		paid.addAll(Arrays.asList(productIds));
	}

	public static void registerObserver(BasePurchasingObserver o) {
		observer = o;
	}

	public static void initiateGetUserIdRequest() {
		post(new Runnable() {
			public void run() {
				observer.onGetUserIdResponse("amazon-user");
			}
		});
	}

	/**
	 * Amazon's version returns a request id string; this one returns nothing and only posts the
	 * answer to the registered observer.
	 */
	public static void initiatePurchaseRequest(final String sku) {
		post(new Runnable() {
			public void run() {
				observer.onPurchaseResponse(sku, paid.contains(sku));
			}
		});
	}

	public static void initiatePurchaseUpdatesRequest(Offset offset) {
		final ArrayList<String> skus = new ArrayList<String>(paid);
		post(new Runnable() {
			public void run() {
				observer.onPurchaseUpdatesResponse(skus);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
