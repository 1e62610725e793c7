/*
 * Static wrapper around NaverSignIn, plus a session mode that starts as NONE and that callers set
 * before calling saveMode to persist it.
 */
package kr.co.sysavan.ssiap;

import android.content.Context;

import com.nhn.android.appstore.iap.login.NaverSignIn;

/** The Naver store session: the account sign-in and what it was last authorized for. */
public class StoreSession {
	public static SessionMode mode = SessionMode.NONE;

	public static boolean isLoggedIn() {
		return NaverSignIn.isSignedIn();
	}

	public static boolean hasAccount() {
		return NaverSignIn.hasAccount();
	}

	public static void saveMode() {
		// Needs StoreManager to already hold a context. It stores the enum constant's name, so
		// renaming a SessionMode constant changes what gets written.
		StoreManager.getInstance().getContext().getSharedPreferences("NStoreSession", Context.MODE_PRIVATE).edit()
				.putString("mode", mode.name()).apply();
	}

	/** Signs in; the callback gets the account's products. */
	public static void authorize(NaverSignIn.Callback callback) {
		NaverSignIn.signIn(callback);
	}
}
