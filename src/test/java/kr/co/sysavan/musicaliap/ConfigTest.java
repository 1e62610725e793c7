/*
 * Feeds ConfigMap two JSON arrays and checks how entries are kept, replaced, skipped and read
 * back.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ConfigMap rules. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Test
	public void loadRulesAndLookups() throws Exception {
		ConfigMap config = new ConfigMap();
		config.load(new JSONArray("[{\"k\":\"old\",\"v\":\"1\"}]"));
		// An entry without k and the bare number 3 are skipped. A second n replaces the first, so
		// n ends as 6, and an entry without v reads as an empty string.
		config.load(new JSONArray("[{\"k\":\"n\",\"v\":\"5\"}, {\"v\":\"no key\"}, 3, {\"k\":\"empty\"},"
				+ " {\"k\":\"n\",\"v\":\"6\"}, {\"k\":\"list\",\"v\":\"a, b\"}, {\"k\":\"word\",\"v\":\"x\"}]"));
		// The second load drops entries from the first, so old is gone.
		assertNull(config.get("old"));
		assertEquals(6, config.getInt("n"));
		assertEquals("", config.get("empty"));
		assertEquals(9, config.getIntOr("missing", 9));
		assertEquals("d", config.getOr("missing", "d"));
		// getArray splits on the comma without trimming, so "a, b" gives "a" and " b".
		assertArrayEquals(new String[] { "a", " b" }, config.getArray("list"));
		assertEquals(0, config.getArray("missing").length);
		try {
			// The default applies only to missing keys; a non-numeric value still throws.
			config.getIntOr("word", 1);
			fail();
		} catch (NumberFormatException e) {
		}
		try {
			// A missing key with no default throws NumberFormatException rather than returning 0.
			config.getInt("missing");
			fail();
		} catch (NumberFormatException e) {
		}
	}
}
