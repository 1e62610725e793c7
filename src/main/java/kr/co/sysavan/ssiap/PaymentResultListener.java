/*
 * Completes an SKTStore payment: the answer's "txid" becomes the current purchase's paymentSeq,
 * the product is recorded as purchased and saved with its bpInfo, and SUCCESS goes through
 * ResultPoster.
 */
package kr.co.sysavan.ssiap;

import com.skplanet.dodo.IapPlugin;

import kr.co.sysavan.ssiap.store.StoreHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** Takes the T store's answer to a payment request: the purchase is recorded and reported. */
class PaymentResultListener implements IapPlugin.RequestCallback {
	private final SKTStore store;

	PaymentResultListener(SKTStore store) {
		this.store = store;
	}

	@Override
	public void onResponse(String response) {
		PurchaseInfo info = StoreManager.getInstance().getCurrentPurchase();
		try {
			info.paymentSeq = new JSONObject(response).getString("txid");
		} catch (JSONException e) {
			// Without a txid nothing is recorded or saved, and the request ends as ERROR_ETC.
			ResultPoster.deliver(store, ErrorCode.ERROR_ETC, null);
			return;
		}
		store.paymentHelper.addItem(info.productId, 1, StoreHelper.SOURCE_PURCHASE);
		store.paymentHelper.savePurchase(info.paymentSeq, info.productId, info.bpInfo);
		ResultPoster.deliver(store, ErrorCode.SUCCESS, null);
	}

	@Override
	public void onError(String code, String message) {
		ResultPoster.deliver(store, ErrorCode.ERROR_ETC, message);
	}
}
