/*
 * Bridges billing callbacks to StoreManager: each product reported is added to the current
 * session. The final response is turned into an ErrorCode on the given handler's thread, and
 * StoreManager.finish then closes the store with it.
 */
package kr.co.sysavan.ssiap;

import android.app.Activity;
import android.os.Handler;

import kr.co.sysavan.ssiap.store.StoreHelper;

/** Takes Google Play's answers for the open GoogleStore: records products and reports the result. */
public class GooglePurchaseObserver {
	private final Handler handler;

	public GooglePurchaseObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public void onPurchaseStateChange(String productId) {
		// The source depends on the request kind: PURCHASE records a purchase, and anything else
		// records a restore.
		StoreManager.getInstance().getSession().addItem(productId, 1,
				StoreManager.getInstance().getEvent() == StoreEvent.PURCHASE ? StoreHelper.SOURCE_PURCHASE : StoreHelper.SOURCE_RESTORE);
	}

	public void onRequestResponse(final boolean ok, final boolean canceled) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ErrorCode code = ErrorCode.ERROR_ETC;
				if (ok) {
					// Counts every product added during this request, so a restore that finds none
					// gives SUCCESS_BUT_NO_PURCHASED_ITEM.
					code = StoreManager.getInstance().getSession().getProductIds().isEmpty() ? ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM : ErrorCode.SUCCESS;
				} else if (canceled) {
					code = ErrorCode.ERROR_PURCHASE_CANCEL;
				}
				StoreManager.getInstance().finish(code);
			}
		});
	}
}
