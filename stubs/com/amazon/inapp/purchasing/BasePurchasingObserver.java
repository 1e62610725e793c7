// Stand-in for Amazon in-app purchasing's observer base class.
package com.amazon.inapp.purchasing;

import android.content.Context;

import java.util.Collection;

public abstract class BasePurchasingObserver {
	public BasePurchasingObserver(Context context) {
	}

	public void onGetUserIdResponse(String userId) {
	}

	/**
	 * Amazon's SDK passes a PurchaseResponse object here; this stub passes the SKU and whether it
	 * was paid.
	 */
	public void onPurchaseResponse(String sku, boolean successful) {
	}

	public void onPurchaseUpdatesResponse(Collection<String> skus) {
	}
}
