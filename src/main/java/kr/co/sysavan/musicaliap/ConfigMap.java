/*
 * Holds string settings loaded from a JSON array of objects, each with its key under "k" and its
 * value under "v". It hands them back as strings, ints or comma-split lists, with optional
 * defaults.
 */
package kr.co.sysavan.musicaliap;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import kr.co.sysavan.sspatcher.Logger;

public class ConfigMap {
	protected HashMap<String, String> values = new HashMap<String, String>();

	public int getIntOr(String key, int defVal) {
		String str = values.get(key);
		// Parses only when the key exists, and a value that is present but not numeric throws
		// NumberFormatException.
		return (str != null) ? getInt(key) : defVal;
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getOr(String key, String defVal) {
		String val = values.get(key);
		if (val != null) {
			return val;
		}
		return defVal;
	}

	public void load(JSONArray items) {
		// Clearing first drops any key missing from the new array. An item without "k" is logged
		// and skipped, and one without "v" stores an empty string.
		values.clear();

		for (int i = 0; i < items.length(); i++) {
			try {
				JSONObject item = items.getJSONObject(i);

				if (item != null) {
					String key = item.getString("k");
					String val = item.optString("v", "");
					values.put(key, val);
					Logger.debug("ConfigMap", String.format("%s = %s", key, val));
				}
			} catch (Exception e) {
				Log.e("ConfigMap", "", e);
			}
		}
	}

	public int getInt(String key) {
		return Integer.parseInt(values.get(key));
	}

	public String[] getArray(String key) {
		String str = get(key);
		// "a,b" gives ["a", "b"], and a missing key gives an empty array.
		return (str == null) ? new String[0] : str.split(","); 
	}
}
