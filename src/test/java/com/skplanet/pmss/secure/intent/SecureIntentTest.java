/*
 * Checks that SecureIntentMaker and SecureIntentResolver round-trip extras and refuse bad input.
 */
package com.skplanet.pmss.secure.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecureIntentTest {

	@Test
	public void wrapAndUnwrapKeepExtras() {
		Intent secure = SecureIntentMaker.getSecureIntent(new Intent().putExtra("item", "3003"));
		assertTrue(SecureIntentResolver.isSecureIntent(secure));

		Intent original = SecureIntentResolver.getOriginalIntent(secure);
		// The resolved intent keeps the payload extras but not the isSecureIntent marker.
		assertFalse(original.hasExtra("isSecureIntent"));
		assertEquals("3003", original.getStringExtra("item"));
	}

	@Test
	public void rejectsReservedKeysEmptyExtrasAndPlainIntents() {
		// An intent with no extras, or with the reserved SecureIntent_Data or isSecureIntent key,
		// must each make getSecureIntent throw.
		Intent[] bad = { new Intent(), new Intent().putExtra("SecureIntent_Data", 1), new Intent().putExtra("isSecureIntent", true) };
		for (Intent intent : bad) {
			try {
				SecureIntentMaker.getSecureIntent(intent);
				fail("wrapped " + intent);
			} catch (Exception expected) {
			}
		}
		try {
			// Unwrapping an intent that was never wrapped must throw as well.
			SecureIntentResolver.getOriginalIntent(new Intent().putExtra("item", "1"));
			fail("unwrapped a plain intent");
		} catch (Exception expected) {
		}
	}
}
