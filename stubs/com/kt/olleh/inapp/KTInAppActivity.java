// Stand-in for KT olleh market's in-app activity: answers unpaid unless a test sets paid products.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kt.olleh.inapp.net.ResDIListExpand;
import com.kt.olleh.inapp.net.ResDIListExpandRecord;
import com.kt.olleh.inapp.net.ResDIStatus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class KTInAppActivity extends Activity {
	private static final Set<String> paid = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnInAppListener listener;

	/** Test switch: the products this account has paid for. */
	public static void setPaidForTest(String... productIds) {
		paid.clear();
		paid.addAll(Arrays.asList(productIds));
	}

	protected void a(OnInAppListener l) {
		listener = l;
	}

	/** Lists the account's purchases ("getUseDiList"). */
	protected void a_(String appId) {
		final Vector<ResDIListExpandRecord> records = new Vector<ResDIListExpandRecord>();
		for (String id : paid) {
			records.add(new ResDIListExpandRecord(id, id));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.a("getUseDiList", new ResDIListExpand(records));
			}
		});
	}

	/** Buys a product. */
	protected void a_(String appId, final String productId) {
		handler.post(new Runnable() {
			public void run() {
				if (paid.contains(productId)) {
					listener.a("T" + System.currentTimeMillis());
				} else {
					listener.b("I001", "The purchase was canceled.");
				}
			}
		});
	}

	/** Asks for one product's status ("getItemStatus"). */
	protected void b_(String appId, final String productId) {
		handler.post(new Runnable() {
			public void run() {
				if (paid.contains(productId)) {
					listener.a("getItemStatus", new ResDIStatus(1, 1));
				} else {
					listener.b("A016", "No purchase found.");
				}
			}
		});
	}
}
