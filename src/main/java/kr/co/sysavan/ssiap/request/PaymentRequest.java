/*
 * Fluent builder of a JSON object whose toString is the request body; put returns this so calls
 * can be chained.
 */
package kr.co.sysavan.ssiap.request;

import org.json.JSONException;
import org.json.JSONObject;

/** The JSON body of a T store payment request. */
public class PaymentRequest {
	private final JSONObject json = new JSONObject();

	public PaymentRequest put(String name, String value) {
		try {
			json.put(name, value);
		} catch (JSONException e) {
			// JSONException is rethrown unchecked, so callers need no try block; under org.json
			// rules a null value removes the key.
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
