/*
 * A single static slot for the billing observer that BillingService reads; each register replaces
 * the previous observer.
 */
package kr.co.sysavan.ssiap.googlemarket;

import kr.co.sysavan.ssiap.GooglePurchaseObserver;

/** The observer that billing answers go to, while a Google store activity is open. */
public class ObserverRegistry {
	private static GooglePurchaseObserver observer = null;

	public static void register(GooglePurchaseObserver o) {
		observer = o;
	}

	public static void unregister(GooglePurchaseObserver o) {
		// Compares identity, so an observer that has already been replaced cannot clear its
		// successor.
		if (observer == o) {
			observer = null;
		}
	}

	static GooglePurchaseObserver get() {
		return observer;
	}
}
