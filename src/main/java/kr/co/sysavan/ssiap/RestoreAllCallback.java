/*
 * Finishes a restore after sign-in. A failed sign-in ends with ERROR_NAVER_ACCOUNT_NOT_EXIST;
 * otherwise each owned product is added to the session as restored, and StoreManager.finish closes
 * the store with the result.
 */
package kr.co.sysavan.ssiap;

import com.nhn.android.appstore.iap.login.NaverSignIn;

import java.util.Collection;

import kr.co.sysavan.ssiap.store.StoreHelper;

/** Once signed in to Naver, records the account's products as restored and reports. */
class RestoreAllCallback implements NaverSignIn.Callback {
	RestoreAllCallback(NStore store) {
	}

	@Override
	public void onResult(boolean signedIn, Collection<String> ownedProductIds) {
		if (!signedIn) {
			StoreManager.getInstance().finish(ErrorCode.ERROR_NAVER_ACCOUNT_NOT_EXIST);
			return;
		}
		for (String productId : ownedProductIds) {
			StoreManager.getInstance().getSession().addItem(productId, 1, StoreHelper.SOURCE_RESTORE);
		}
		// No owned products gives SUCCESS_BUT_NO_PURCHASED_ITEM.
		StoreManager.getInstance().finish(ownedProductIds.isEmpty() ? ErrorCode.SUCCESS_BUT_NO_PURCHASED_ITEM : ErrorCode.SUCCESS);
	}
}
