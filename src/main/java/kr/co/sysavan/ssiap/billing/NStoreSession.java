/*
 * StoreHelper for Naver purchases. Each reported count is recorded as a SOURCE_PURCHASE item.
 */
package kr.co.sysavan.ssiap.billing;

import java.util.Date;

import kr.co.sysavan.ssiap.store.StoreHelper;

public class NStoreSession extends StoreHelper {
	/** When the current Naver store request started. */
	public static Date startDate = new Date();

	public NStoreSession() {
		// startDate is static, so each new session overwrites the start time that every instance
		// sees.
		startDate = new Date();
	}

	public void setPurchaseCount(String productId, int count, Date purchasedDate) {
		addItem(productId, count, SOURCE_PURCHASE);
	}
}
