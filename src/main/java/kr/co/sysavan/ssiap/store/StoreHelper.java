/*
 * Collects the product ids a store reported, in first-seen order and without duplicates. Receipts
 * are written to SharedPreferences named after the runtime subclass's simple name, so each store
 * helper keeps its own file. savePurchase needs StoreManager to hold a context first.
 */
package kr.co.sysavan.ssiap.store;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Set;

import kr.co.sysavan.ssiap.StoreManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The purchase record of one store request: the products the store reported, and the receipts of
 * purchases, kept in the SharedPreferences file named by getName().
 */
public class StoreHelper {
	public static final int SOURCE_PURCHASE = 0;
	public static final int SOURCE_RESTORE = 1;
	public static final SimpleDateFormat ORDER_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

	private final Set<String> productIds = new LinkedHashSet<String>();

	public String getName() {
		return getClass().getSimpleName();
	}

	public void addItem(String productId, int count, int source) {
		// A count of zero or less is ignored; the source value does not change what is recorded.
		if (count > 0) {
			productIds.add(productId);
		}
	}

	public Set<String> getProductIds() {
		// Returns the live set rather than a copy, so a caller's changes appear here.
		return productIds;
	}

	public void savePurchase(String paymentSeq, String productId, String bpInfo) {
		try {
			// The receipt is keyed by productId, so a later purchase of the same product
			// overwrites the earlier one.
			String receipt = new JSONObject().put("paymentSeq", paymentSeq).put("bpinfo", bpInfo).toString();
			Context context = StoreManager.getInstance().getContext();
			context.getSharedPreferences(getName(), Context.MODE_PRIVATE).edit().putString(productId, receipt).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
