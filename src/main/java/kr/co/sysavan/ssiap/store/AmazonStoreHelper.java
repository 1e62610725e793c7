/*
 * StoreHelper that records each reported product with count 1 as a purchase.
 */
package kr.co.sysavan.ssiap.store;

public class AmazonStoreHelper extends StoreHelper {
	/** Records a product that a purchase or update response named. */
	public void processResult(String productId) {
		addItem(productId, 1, SOURCE_PURCHASE);
	}
}
