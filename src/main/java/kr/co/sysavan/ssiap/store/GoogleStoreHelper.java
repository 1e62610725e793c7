/*
 * StoreHelper with no additions; getName() and its preferences file are GoogleStoreHelper.
 */
package kr.co.sysavan.ssiap.store;

public class GoogleStoreHelper extends StoreHelper {
}
