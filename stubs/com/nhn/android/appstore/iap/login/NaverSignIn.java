// Stand-in for the Naver account sign-in behind the Naver store session: no account unless a test sets one.
package com.nhn.android.appstore.iap.login;

import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.payment.NIAPActivity;

import java.util.Collection;
import java.util.Collections;

public final class NaverSignIn {
	public interface Callback {
		/** ownedProductIds lists the account's paid products once signed in. */
		void onResult(boolean signedIn, Collection<String> ownedProductIds);
	}

	private static boolean account = false;
	private static boolean signedIn = false;

	/** Test switch: whether the device holds a Naver account and whether it is signed in. */
	public static void setAccountForTest(boolean hasAccount, boolean isSignedIn) {
		account = hasAccount;
		signedIn = isSignedIn;
	}

	public static boolean hasAccount() {
		return account;
	}

	public static boolean isSignedIn() {
		return signedIn;
	}

	/** Signs in with the device's account; the answer comes on the main looper. */
	public static void signIn(final Callback cb) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				signedIn = account;
				cb.onResult(signedIn, signedIn ? NIAPActivity.getPaidProducts() : Collections.<String>emptySet());
			}
		});
	}
}
