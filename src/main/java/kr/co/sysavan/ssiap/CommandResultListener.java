/*
 * Parses the purchase-history answer, whose "product" array lists product ids. Each id is added to
 * the SKTStore's paymentHelper as restored, with quantity 1, and the outcome goes through
 * ResultPoster, which delivers only the first result of a request.
 */
package kr.co.sysavan.ssiap;

import com.skplanet.dodo.IapPlugin;

import kr.co.sysavan.ssiap.store.StoreHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Takes the T store's purchase history: each product is recorded as restored. */
class CommandResultListener implements IapPlugin.RequestCallback {
	private final SKTStore store;

	CommandResultListener(SKTStore store) {
		this.store = store;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONArray products = new JSONObject(response).getJSONArray("product");
			for (int i = 0; i < products.length(); i++) {
				store.paymentHelper.addItem(products.getString(i), 1, StoreHelper.SOURCE_RESTORE);
			}
			// Two products give SUCCESS; an empty array gives SUCCESS_BUT_NO_PURCHASED_ITEM.
			ResultPoster.deliver(store, products.length() > 0 ? ErrorCode.SUCCESS : ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM, null);
		} catch (JSONException e) {
			ResultPoster.deliver(store, ErrorCode.ERROR_ETC, null);
		}
	}

	@Override
	public void onError(String code, String message) {
		// The message travels on to IapManager, which shows it in place of the stock failure text
		// when it is not empty.
		ResultPoster.deliver(store, ErrorCode.ERROR_ETC, message);
	}
}
