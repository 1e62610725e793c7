// Stand-in for LG U+ in-app billing's activity base: answers unpaid unless a test sets paid products.
package com.feelingk.lguiab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.lguiab.c.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LguIAPLib extends Activity {
	private static final Set<String> paid = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private f payment;

	/** Test switch: the products this account has paid for. */
	public static void setPaidForTest(String... productIds) {
		paid.clear();
		paid.addAll(Arrays.asList(productIds));
	}

	protected void a(f payment) {
		this.payment = payment;
	}

	/** Buys a product. */
	protected void a(String merchantId, final String productId, String a, String b) {
		handler.post(new Runnable() {
			public void run() {
				payment.listener.onPurchase(productId, paid.contains(productId));
			}
		});
	}

	/** Lists all owned products. */
	protected void f() {
		answer(new ArrayList<String>(paid));
	}

	/** Checks whether one product is owned. */
	protected void c(String productId) {
		answer(paid.contains(productId) ? Arrays.asList(productId) : new ArrayList<String>());
	}

	private void answer(final Collection<String> owned) {
		handler.post(new Runnable() {
			public void run() {
				payment.listener.onOwnedItems(owned);
			}
		});
	}
}
