/*
 * Measures how long a screen stays visible: start stamps the monotonic clock, and stop turns the
 * elapsed time into whole seconds, logs one session event and clears the stamp.
 */
package kr.co.sysavan.musicaliap;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.sysavan.sspatcher.EventLogger;

/**
 * Times one visible stretch of a screen and logs its length (seconds) through EventLogger.
 */
public class SessionTracker {

	/**
	 * -1 means not started; stop then does nothing, so a second stop never logs twice.
	 */
	private long startTime = -1;

	public SessionTracker(Context context) {
	}

	public void start() {
		startTime = SystemClock.elapsedRealtime();
	}

	public void stop() {
		if (startTime < 0)
			return;
		// Truncated to whole seconds: 2,500 ms logs 2.
		long duration = (SystemClock.elapsedRealtime() - startTime) / 1000;
		startTime = -1;
		try {
			JSONObject map = new JSONObject();
			map.put("event", "session");
			map.put("duration", duration);
			map.put("time", EventLogger.getTime());
			EventLogger.getInstance().log(map.toString());
		} catch (JSONException e) {
		}
	}
}
