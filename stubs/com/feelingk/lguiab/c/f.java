// Stand-in for LG U+ in-app billing's payment setup: the merchant and where results go.
package com.feelingk.lguiab.c;

import android.app.Activity;

import java.util.Collection;

public class f {
	public interface Listener {
		/** A purchase ended, paid or not. */
		void onPurchase(String productId, boolean paid);

		/** The owned products that a query found. */
		void onOwnedItems(Collection<String> productIds);
	}

	public final Listener listener;

	public f(Activity activity, String merchantId, String userKey, String mode, boolean test, Listener listener) {
		this.listener = listener;
	}
}
