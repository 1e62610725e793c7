/*
 * Receives the purchase service's callbacks and writes their outcome into the AmazonStore it
 * serves: products go to store.handleResult, the code goes to store.resultCode, and
 * store.reportResult sends it on.
 */
package kr.co.sysavan.ssiap;

import com.amazon.inapp.purchasing.BasePurchasingObserver;

import java.util.Collection;

/** Takes Amazon's answers for the open AmazonStore. The pending request runs once the user is known. */
class AmazonPurchaseObserver extends BasePurchasingObserver {
	private final AmazonStore store;
	private boolean ready = false;

	AmazonPurchaseObserver(AmazonStore store) {
		super(store);
		this.store = store;
	}

	boolean isReady() {
		return ready;
	}

	@Override
	public void onGetUserIdResponse(String userId) {
		// Requests wait until this point; onStoreResume runs the pending one only if the store
		// activity has registered its callback.
		ready = true;
		StoreManager.getInstance().onStoreResume();
	}

	@Override
	public void onPurchaseResponse(String sku, boolean successful) {
		if (successful) {
			store.handleResult(sku);
		}
		store.resultCode = successful ? ErrorCode.SUCCESS : ErrorCode.ERROR_PURCHASE_CANCEL;
		store.reportResult();
	}

	@Override
	public void onPurchaseUpdatesResponse(Collection<String> skus) {
		for (String sku : skus) {
			store.handleResult(sku);
		}
		// An empty update list still counts as success, with no purchased item.
		store.resultCode = skus.isEmpty() ? ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM : ErrorCode.SUCCESS;
		store.reportResult();
	}
}
