// Stand-in for SK Planet's T store in-app payment plugin: answers unpaid unless a test sets paid products.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class IapPlugin {
	public interface RequestCallback {
		void onResponse(String response);
		void onError(String code, String message);
	}

	private static final Set<String> paid = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean exited = false;

	/** Test switch: the products this account has paid for. */
	public static void setPaidForTest(String... productIds) {
		paid.clear();
		paid.addAll(Arrays.asList(productIds));
	}

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public void sendPaymentRequest(final String request, final RequestCallback cb) {
		handler.post(new Runnable() {
			public void run() {
				if (exited) return;
				try {
					if (paid.contains(new JSONObject(request).getString("product_id"))) {
						cb.onResponse("{\"code\":\"0000\",\"txid\":\"TX" + System.currentTimeMillis() + "\"}");
					} else {
						cb.onError("9100", "The payment was canceled.");
					}
				} catch (Exception e) {
					cb.onError("9999", e.toString());
				}
			}
		});
	}

	/**
	 * This stub ignores the request, so every command answers code 0000 with the full paid list,
	 * unlike T store's plugin, which runs the command the request names.
	 */
	public void sendCommandRequest(String request, final RequestCallback cb) {
		handler.post(new Runnable() {
			public void run() {
				if (exited) return;
				try {
					cb.onResponse(new JSONObject().put("code", "0000").put("product", new JSONArray(paid)).toString());
				} catch (Exception e) {
					cb.onError("9999", e.toString());
				}
			}
		});
	}

	public void exit() {
		exited = true;
	}
}
