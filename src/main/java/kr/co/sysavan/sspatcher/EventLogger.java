/*
 * Lazy singleton that appends JSON lines to event_log.txt under PatchManager's root and creates
 * the folder first. It also reads the stored user id from Patcher's preferences and formats the
 * current local time. log is synchronized so that concurrent calls in this process write whole
 * lines.
 */
package kr.co.sysavan.sspatcher;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends usage events, one JSON object a line, to a log file in patch storage.
 */
public class EventLogger {
	public static final String LOG_FILE = "event_log.txt";

	private static EventLogger instance = null;

	public static synchronized EventLogger getInstance() {
		if (instance == null) {
			instance = new EventLogger();
		}
		return instance;
	}

	public synchronized void log(String json) {
		String path = PatchManager.getInstance().getLocalPath(LOG_FILE);
		PatchManager.getInstance().preparePath(path);
		OutputStream os = null;
		try {
			// Append mode keeps earlier lines. Failures are only logged, so a lost event never
			// reaches the caller.
			os = new FileOutputStream(path, true);
			os.write((json + "\n").getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.error("EventLogger", "", e);
		} finally {
			if (os != null) try {os.close();} catch (Exception e) {Logger.error("EventLogger", "", e);}
		}
	}

	public String getUserId(String defVal) {
		return Patcher.getInstance().getPrefs().getString("user_id", defVal);
	}

	public static String getTime() {
		// A new format is built on each call because SimpleDateFormat instances are not
		// thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
