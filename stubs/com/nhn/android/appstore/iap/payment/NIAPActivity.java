// Stand-in for the Naver store SDK's payment activity: answers unpaid unless a test sets paid products.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.d.a;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class NIAPActivity extends Activity {
	private static final Set<String> paid = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String key;

	/** Test switch: the products this account has paid for. */
	public static void setPaidForTest(String... productIds) {
		paid.clear();
		paid.addAll(Arrays.asList(productIds));
	}

	/** The products this account has paid for, as the store's purchase history lists them. */
	public static Set<String> getPaidProducts() {
		return new HashSet<String>(paid);
	}

	/** Payment completed. */
	public abstract void a();

	/** Payment response, with the payment sequence in its body. */
	public abstract void a(a result);

	public abstract void a_();

	/** Payment failed. */
	public abstract void b(a error);

	public abstract void b_();

	/** Payment canceled by the user. */
	public abstract void c_();

	/** Sets up the payment client with the app's code and key. */
	protected void a(int code, String key) {
		this.key = key;
	}

	/** Requests a payment; the answer comes on the main looper. */
	protected void a(final String productId, int amount, String extra) {
		handler.post(new Runnable() {
			public void run() {
				if (key == null) {
					b(new a("E001", "{\"code\":\"E001\",\"message\":\"Not initialized.\"}"));
				} else if (paid.contains(productId)) {
					a(new a("0000", "{\"paymentSeq\":\"N" + System.currentTimeMillis() + "\"}"));
					a();
				} else {
					c_();
				}
			}
		});
	}
}
