// Stand-in for KT olleh market's in-app result listener.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	/** Purchase done. */
	void a(String purchaseToken);

	/** Error, with the store's code. */
	void b(String code, String errmsg);

	/** Result of an API request, named by code. */
	void a(String code, Response response);

	void a(String code, String originResponse);

	void c(String url, String description);
}
