/*
 * Starts the app and checks three things: Utils' preference setters write the private
 * musicaliap_pref file, a toast asked for on a worker thread appears once the main looper runs,
 * and a configured language replaces the locale's language but keeps its country.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Utils from the app's start: preferences, toasts from any thread, the configured locale. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void prefsAndToasts() throws Exception {
		AppStart.start();
		Utils.putPrefString("name", "v");
		Utils.putPrefBoolean("flag", true);
		assertEquals("v", Utils.getAppContext().getSharedPreferences("musicaliap_pref", Context.MODE_PRIVATE).getString("name", null));
		assertTrue(Utils.getPrefBoolean("flag", false));
		assertFalse(Utils.getPrefBoolean("other", false));

		Thread t = new Thread(new Runnable() {
			public void run() {
				Utils.showToast("from a worker");
			}
		});
		t.start();
		// join ensures that showToast on the worker has returned before idle runs the main looper.
		t.join();
		AppStart.idle(10);
		assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
		Utils.showToast(R.string.download_data);
		AppStart.idle(10);
		assertEquals(Utils.getAppContext().getString(R.string.download_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screensUseConfiguredLanguageAndKeepCountry() {
		AppConfig.localeCode = "ko";
		try {
			MainView main = AppStart.start();
			Locale locale = main.getResources().getConfiguration().locale;
			assertEquals("ko", locale.getLanguage());
			assertEquals("US", locale.getCountry());
		} finally {
			// localeCode is static, so it is put back even when an assertion fails, which keeps
			// other tests on the default language.
			AppConfig.localeCode = null;
		}
	}
}
