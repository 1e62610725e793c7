/*
 * Carries one purchase from IapManager.startPurchase, through StoreManager, to the store activity
 * and its listeners.
 */
package kr.co.sysavan.ssiap;

/** One purchase request; the store activity fills bpInfo and paymentSeq. */
public class PurchaseInfo {
	public String productId;
	public String userId;
	/** Price text, parsed by the Naver store. */
	public String price;
	public String bpInfo;
	public String paymentSeq;
}
