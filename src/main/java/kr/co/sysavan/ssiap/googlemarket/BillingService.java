/*
 * Bridges MarketBillingService to the observer held in ObserverRegistry. Requests go out only
 * after setContext has supplied a non-null context. Answers are forwarded only while that context
 * is set and an observer is registered, so after unbind they are dropped.
 */
package kr.co.sysavan.ssiap.googlemarket;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;

import kr.co.sysavan.ssiap.GooglePurchaseObserver;

/**
 * Sends billing requests to Google Play and passes its answers to the registered observer, until
 * unbind.
 */
public class BillingService implements MarketBillingService.Client {
	private Context context = null;

	public void setContext(Context c) {
		context = c;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return send(MarketBillingService.REQUEST_PURCHASE, productId);
	}

	public boolean restoreTransactions() {
		return send(MarketBillingService.RESTORE_TRANSACTIONS, null);
	}

	/**
	 * Returns false without sending when no context is set, which means setContext never ran or
	 * unbind already cleared it.
	 */
	private boolean send(String method, String productId) {
		if (context == null) {
			return false;
		}
		MarketBillingService.sendBillingRequest(method, productId, this);
		return true;
	}

	public void unbind() {
		context = null;
	}

	@Override
	public void onPurchaseStateChanged(String productId) {
		GooglePurchaseObserver observer = ObserverRegistry.get();
		if (context != null && observer != null) {
			observer.onPurchaseStateChange(productId);
		}
	}

	@Override
	public void onResponse(String method, int responseCode) {
		GooglePurchaseObserver observer = ObserverRegistry.get();
		if (context != null && observer != null) {
			// Any code other than RESULT_OK or RESULT_USER_CANCELED reaches the observer as false,
			// false.
			observer.onRequestResponse(responseCode == MarketBillingService.RESULT_OK,
					responseCode == MarketBillingService.RESULT_USER_CANCELED);
		}
	}
}
