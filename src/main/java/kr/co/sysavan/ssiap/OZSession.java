/*
 * Holds the result of one OZStore request. setError records the outcome until deliverResult marks
 * the request finished, closes the store and reports; after that the finished flag makes every
 * later setError or deliverResult a no-op. The billing callbacks add products to StoreManager's
 * session, set the code and deliver.
 */
package kr.co.sysavan.ssiap;

import com.feelingk.lguiab.c.f;

import java.util.Collection;

import kr.co.sysavan.ssiap.store.StoreHelper;

/** OZStore's result state and the listener of the LG U+ billing answers. */
class OZSession implements f.Listener {
	OZStore storeActivity = null;
	String productId = null;
	boolean finished = false;
	/**
	 * ERROR_ETC stands when deliverResult runs before any callback has set a code.
	 */
	private ErrorCode errorCode = ErrorCode.ERROR_ETC;

	void setError(ErrorCode code) {
		if (!finished) {
			errorCode = code;
		}
	}

	/** Closes the store and reports the result, once per request. */
	void deliverResult() {
		boolean wasFinished = finished;
		finished = true;
		if (!wasFinished) {
			StoreManager.getInstance().closeStore();
			StoreManager.getInstance().notifyResult(errorCode, null);
		}
	}

	@Override
	public void onPurchase(String productId, boolean paid) {
		if (paid) {
			StoreManager.getInstance().getSession().addItem(productId, 1, StoreHelper.SOURCE_PURCHASE);
		}
		setError(paid ? ErrorCode.SUCCESS : ErrorCode.ERROR_PURCHASE_CANCEL);
		deliverResult();
	}

	@Override
	public void onOwnedItems(Collection<String> productIds) {
		for (String id : productIds) {
			StoreManager.getInstance().getSession().addItem(id, 1, StoreHelper.SOURCE_RESTORE);
		}
		// An empty owned list reports SUCCESS_BUT_NO_PURCHASED_ITEM.
		setError(productIds.isEmpty() ? ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM : ErrorCode.SUCCESS);
		deliverResult();
	}
}
