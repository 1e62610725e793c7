/*
 * Produces the T store restore command as a JSON string.
 */
package kr.co.sysavan.ssiap.request;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds T store command requests. */
public class RequestBuilder {
	/** Asks for the purchase history of the app. */
	public String makeRestoreRequest(String appId) {
		try {
			// Yields {"method":"request_purchase_history","param":{"appid":appId}}; a null appId
			// leaves param empty.
			return new JSONObject().put("method", "request_purchase_history")
					.put("param", new JSONObject().put("appid", appId)).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
