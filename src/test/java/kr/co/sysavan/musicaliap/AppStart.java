/*
 * Drives app start under Robolectric. launch builds an activity from an intent's component,
 * nextStarted spins the main looper until that activity starts another one, and idle advances
 * simulated time. start and startMain chain these steps from the launcher intent to the main
 * screen.
 */
package kr.co.sysavan.musicaliap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a device would: the manifest's launcher activity, then the activity it opens.
 */
public final class AppStart {

	private AppStart() {
	}

	/** Launches the app and returns the main screen once it is set up and its startup posts have run. */
	public static MainView start() {
		MainView main = (MainView) startMain(null).get();
		idle(2000);
		return main;
	}

	/** Launches the app; before runs once the catalog is loaded, just before the main screen opens. */
	public static ActivityController<Activity> startMain(Runnable before) {
		Context ctx = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the manifest, so the first activity is whatever the
		// manifest declares.
		Activity intro = launch(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).get();
		Intent next = nextStarted(intro, 10000);
		// before runs after the intro has finished its work but before the next activity is
		// created, so onCreate sees any state it sets.
		if (before != null) {
			before.run();
		}
		return launch(next);
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<Activity> launch(Intent intent) {
		try {
			// An intent without a component fails here with NullPointerException.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup drives the activity through create, start, postCreate, resume and visible.
			return (ActivityController<Activity>) Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the activity has started another one, or fails after timeoutMs. */
	public static Intent nextStarted(Activity from, long timeoutMs) {
		// Uses a wall-clock deadline, because background threads progress in real time while the
		// looper is idled.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			try {
				// The short sleep lets executor threads finish and post results before the next
				// idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no activity started by " + from);
	}

	/** Runs the main looper's posts due within the next ms milliseconds of simulated time. */
	public static void idle(long ms) {
		// Advances the simulated clock, so delayed posts due in that window run and later ones
		// stay queued.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}
}
