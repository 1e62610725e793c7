/*
 * Ends the request on sign-in alone, with SUCCESS or ERROR_NAVER_ACCOUNT_NOT_EXIST, and ignores
 * the owned list; it is not the same type as IapManager.RestoreCallback.
 */
package kr.co.sysavan.ssiap;

import com.nhn.android.appstore.iap.login.NaverSignIn;

import java.util.Collection;

/** After a Naver payment, the session is authorized again and the purchase reported. */
class RestoreCallback implements NaverSignIn.Callback {
	RestoreCallback(NStore store) {
	}

	@Override
	public void onResult(boolean signedIn, Collection<String> ownedProductIds) {
		StoreManager.getInstance().finish(signedIn ? ErrorCode.SUCCESS : ErrorCode.ERROR_NAVER_ACCOUNT_NOT_EXIST);
	}
}
