/*
 * Implemented by each store activity and registered through StoreManager.setStoreCallback.
 * StoreManager calls purchase or restoreAll on it once the activity resumes, then hideMessage and
 * close when the request ends.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;

import java.util.Collection;

import org.json.JSONObject;

/** What StoreManager asks of the open store activity. */
public interface StoreCallback {
	void requestProductInfo(Collection productIds);

	void purchase(PurchaseInfo purchaseInfo, JSONObject extraData);

	void restore(String productCode);

	void restoreAll();

	void close();

	void showMessage(String msg);

	void hideMessage();

	boolean isMessageShowing();

	Activity getActivity();
}
