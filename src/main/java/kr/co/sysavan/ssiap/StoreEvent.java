/*
 * StoreManager keeps one of these per request, and onStoreResult branches on it.
 */
package kr.co.sysavan.ssiap;

/** The kind of the current store request: a purchase, or a restore of the purchase history. */
public enum StoreEvent {
	PURCHASE, RESET
}
