/*
 * StoreHelper with no additions; getName() gives TStoreSession, which is also its preferences file
 * name.
 */
package kr.co.sysavan.ssiap.billing;

import kr.co.sysavan.ssiap.store.StoreHelper;

public class TStoreSession extends StoreHelper {
}
