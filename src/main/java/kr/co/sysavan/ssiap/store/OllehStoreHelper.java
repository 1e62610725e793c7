/*
 * StoreHelper with no additions; getName() and its preferences file are OllehStoreHelper.
 */
package kr.co.sysavan.ssiap.store;

public class OllehStoreHelper extends StoreHelper {
}
