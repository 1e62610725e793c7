/*
 * Base64-encodes bytes as a single line, since NO_WRAP adds no line breaks.
 */
package kr.co.sysavan.ssiap.googlemarket;

import android.util.Base64;

public class ByteEncoder {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
