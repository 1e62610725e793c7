/*
 * Process-wide singleton that init must set up first, because PatchManager, NetworkMonitor and
 * EventLogger read its context and preferences. A notice stays hidden once its version is
 * confirmed in the sspatcher preferences. One progress bar moves to whichever layout attachTo
 * receives and keeps the last progress value across moves.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Holds the app context, the current notice, and a progress bar that shows over the attached
 * layout while a download runs.
 */
public class Patcher {
	public static class Notice {
		public int version;
		public String message;
		public boolean forceUpdate;
	}

	private static Patcher instance = null;

	private Context context = null;
	private Notice notice = null;
	private ProgressBar progressView = null;
	/**
	 * -1 means no download, so the bar starts hidden.
	 */
	private int progress = -1;

	public static synchronized Patcher getInstance() {
		if (instance == null) {
			instance = new Patcher();
		}
		return instance;
	}

	public void init(Context c) {
		// The application context is preferred, so the singleton does not hold on to an activity.
		context = (c.getApplicationContext() != null) ? c.getApplicationContext() : c;
	}

	public Context getContext() {
		return context;
	}

	SharedPreferences getPrefs() {
		return context.getSharedPreferences("sspatcher", Context.MODE_PRIVATE);
	}

	/** Null when there is none, or when its version was already confirmed. */
	public Notice getNotice() {
		// With 3 confirmed, a notice of version 3 or less is hidden and version 4 is shown; with
		// nothing confirmed, the default -1 lets any version 0 or higher through.
		if (notice == null || notice.version <= getPrefs().getInt("confirmed_notice", -1)) {
			return null;
		}
		return notice;
	}

	public void setNotice(Notice n) {
		notice = n;
	}

	public void onNoticeConfirmed() {
		if (notice != null) {
			// commit writes synchronously, so the confirmation is on disk before this returns.
			getPrefs().edit().putInt("confirmed_notice", notice.version).commit();
		}
	}

	public void attachTo(RelativeLayout l) {
		if (l == null) {
			return;
		}
		if (progressView == null) {
			// Created once with the first layout's context and reused for later layouts.
			progressView = new ProgressBar(l.getContext(), null, android.R.attr.progressBarStyleHorizontal);
		}
		// A view can have only one parent, and addView throws IllegalStateException otherwise.
		if (progressView.getParent() != null) {
			((ViewGroup) progressView.getParent()).removeView(progressView);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		l.addView(progressView, params);
		// Reapplies the stored value, so the moved bar shows the current state at once.
		setProgress(progress);
	}

	public void detachFrom(RelativeLayout l) {
		// Removes the bar only when it sits in this layout, so detaching an older layout after
		// attaching a newer one keeps the bar.
		if (l != null && progressView != null && progressView.getParent() == l) {
			l.removeView(progressView);
		}
	}

	/** Percentage of the running download, or -1 when none runs. Main thread only. */
	public void setProgress(int percentage) {
		progress = percentage;
		if (progressView != null) {
			progressView.setVisibility(percentage < 0 ? ProgressBar.GONE : ProgressBar.VISIBLE);
			// Clamped, so -1 sets the bar to 0 while it is hidden.
			progressView.setProgress(Math.max(0, percentage));
		}
	}
}
