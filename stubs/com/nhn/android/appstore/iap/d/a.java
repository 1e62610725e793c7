// Stand-in for the Naver store SDK's payment result: a status code and the response body.
package com.nhn.android.appstore.iap.d;

public class a {
	public static class Code {
		private final String value;

		Code(String value) {
			this.value = value;
		}

		public String b() {
			return value;
		}
	}

	private final Code code;
	private final String body;

	public a(String code, String body) {
		this.code = new Code(code);
		this.body = body;
	}

	public Code a() {
		return code;
	}

	public String b() {
		return body;
	}
}
