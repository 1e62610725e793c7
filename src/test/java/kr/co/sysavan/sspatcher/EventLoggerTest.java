/*
 * Presses the menu key on a started MainView and checks that exactly one JSON line was appended to
 * the event log, with event abo_btn and a time as long as the one EventLogger.getTime() returns.
 */
package kr.co.sysavan.sspatcher;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.sysavan.musicaliap.AppStart;
import kr.co.sysavan.musicaliap.MainView;

/** A logged event is one JSON line appended to the log file in patch storage. */
@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

	@Test
	public void aboutTapAppendsOneJsonLine() throws Exception {
		MainView main = AppStart.start();
		File log = new File(PatchManager.getInstance().getLocalPath(EventLogger.LOG_FILE));
		// Earlier tests or startup may already have written lines, so the count before the key
		// press is the baseline; a missing file counts as zero.
		int before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));

		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(before + 1, lines.size());
		JSONObject event = new JSONObject(lines.get(before));
		assertEquals("abo_btn", event.getString("event"));
		assertEquals(EventLogger.getTime().length(), event.getString("time").length());
	}
}
