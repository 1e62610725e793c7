/*
 * Covers the jobs MainView does itself. The message and click helpers, shared with the other
 * tests, read and press the newest AlertDialog that Robolectric recorded, so a test has to answer
 * dialogs in the order the app shows them. At start the app runs a queue: a storage dialog, then
 * the patcher's notice, then a restore that launches GoogleStore, then the patcher view. Time only
 * moves through AppStart.idle, so the idle lengths between steps decide which dialog or activity
 * is current when the test checks.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import kr.co.sysavan.ssiap.GoogleStore;
import kr.co.sysavan.ssiap.IapManager;
import kr.co.sysavan.sspatcher.Patcher;

/** Main screen jobs: startup queue, back and menu keys, about, more apps, Fong, scroll to top. */
@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

	/**
	 * Returns the message text of the newest AlertDialog, so it only sees the dialog shown last.
	 */
	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Presses the button given by an AlertDialog constant, then idles 100 ms so the follow-up
	 * work, such as the next dialog in the queue, is shown before the next check.
	 */
	static void click(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		AppStart.idle(100);
	}

	/**
	 * Builds a patcher notice with a fixed version of 5; force sets forceUpdate, which decides
	 * whether confirming the notice ends the app.
	 */
	static Patcher.Notice notice(String message, boolean force) {
		Patcher.Notice n = new Patcher.Notice();
		n.version = 5;
		n.message = message;
		n.forceUpdate = force;
		return n;
	}

	/** Starts the app with the given notice from the patcher. */
	static MainView startWithNotice(final Patcher.Notice notice) {
		return (MainView) AppStart.startMain(new Runnable() {
			public void run() {
				// Set in the setup Runnable so the notice is already in place when MainView's
				// startup queue reads it.
				Patcher.getInstance().setNotice(notice);
			}
		}).get();
	}

	@Test
	public void startupQueueShowsStorageNoticeRestoreThenPatcher() {
		MainView main = startWithNotice(notice("New songs!", false));
		AppStart.idle(2000);
		// Without any storage setup, the queue's first dialog reports that storage is missing;
		// forcedNoticeEndsTheApp registers mounted storage to get the other storage message.
		assertEquals(main.getString(R.string.external_storage_not_installed), message());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("New songs!", message());
		click(AlertDialog.BUTTON_NEGATIVE);
		// Declining the notice starts no activity right away; the store only opens after a further
		// 1500 ms of idling.
		assertNull(shadowOf(main).getNextStartedActivity());
		AppStart.idle(1500);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(GoogleStore.class.getName(), store.getComponent().getClassName());

		// The stand-in store finds nothing; the queue then attaches the patcher view.
		AppStart.launch(store);
		AppStart.idle(2000);
		ViewGroup root = (ViewGroup) main.findViewById(R.id.rl_main);
		// After the restore, the last child of rl_main is a ProgressBar, showing that the patcher
		// view was attached on top of the screen.
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof ProgressBar);
		assertTrue(IapManager.getInstance().isRestoreDone());
	}

	@Test
	public void confirmedNoticeMovesQueueOnToRestore() {
		MainView main = startWithNotice(notice("New songs!", false));
		AppStart.idle(2000);
		// Confirms the storage dialog and then the notice; a notice that is not forced still lets
		// the queue go on to the restore.
		click(AlertDialog.BUTTON_POSITIVE);
		click(AlertDialog.BUTTON_POSITIVE);
		AppStart.idle(1500);
		assertEquals(GoogleStore.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forcedNoticeEndsTheApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage, together with these StatFs numbers for the app's external files dir,
		// makes the storage check show external_storage_exceed instead of the missing-storage
		// message.
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100, 50, 50);
		MainView main = startWithNotice(notice("Update now", true));
		AppStart.idle(2000);
		assertEquals(main.getString(R.string.external_storage_exceed), message());
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Update now", message());
		// Confirming a forced notice finishes the activity, kills the process (recorded by
		// ShadowProcess) and clears the patcher's notice.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(Patcher.getInstance().getNotice());
	}

	@Test
	public void backTwiceExitsAndMenuTogglesAbout() {
		MainView main = AppStart.start();
		ViewGroup root = (ViewGroup) main.findViewById(R.id.rl_main);
		// The child count of rl_main before any key press lets the test see the menu view being
		// added and then removed.
		int views = root.getChildCount();

		main.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertEquals(views + 1, root.getChildCount());
		// With the menu view open, Back removes it instead of exiting.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(views, root.getChildCount());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.btn_restore).performClick();
		assertNotNull(main.aboutDialog);
		// Menu also closes the about dialog that btn_restore opened.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		AppStart.idle(100);
		assertNull(main.aboutDialog);

		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AppStart.idle(100);
		// A first Back press shows the exit toast. After 3100 ms it has lapsed, so the next press
		// only shows the toast again, and a second press right after it finishes the activity.
		assertEquals(main.getString(R.string.exit_program), ShadowToast.getTextOfLatestToast());
		AppStart.idle(3100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutRestoreButtonRestoresWithMessage() {
		MainView main = AppStart.start();
		main.findViewById(R.id.btn_restore).performClick();
		main.findViewById(R.id.btn_about_restore).performClick();
		// btn_about_restore starts an activity; launching it and idling lets the restore finish,
		// and finding nothing to restore gives the no-history success message.
		AppStart.launch(shadowOf(main).getNextStartedActivity());
		AppStart.idle(2000);
		assertEquals(main.getString(R.string.restore_all_success_but_nohistory), message());
		main.findViewById(R.id.btn_about_back).performClick();
		AppStart.idle(100);
		assertNull(main.aboutDialog);
	}

	@Test
	public void moreAppsShowsStorePageAndCloses() {
		MainView main = AppStart.start();
		main.findViewById(R.id.btn_moreapps).performClick();
		WebView web = (WebView) main.findViewById(R.id.wv_moreapps);
		// The more-apps page is loaded from AppConfig's URL with the query device=1&store_code=3.
		assertEquals(AppConfig.getMoreAppsUrl() + "?device=1&store_code=3", shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.btn_moreapps_close).performClick();
		AppStart.idle(100);
		assertNull(main.findViewById(R.id.wv_moreapps));
		// Closing removes the web view from the screen and clears main.moreAppsView.
		assertNull(main.moreAppsView);
	}

	@Test
	public void fongButtonLaunchesFongOrOffersInstall() {
		// startMain(null) runs no setup; the controller is kept so the activity can be paused and
		// resumed later.
		ActivityController<Activity> controller = AppStart.startMain(null);
		MainView main = (MainView) controller.get();
		main.findViewById(R.id.btn_fong).performClick();
		// With no Fong package installed, the button offers an install dialog, and its negative
		// button opens the market page for FONG_PACKAGE.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.fong_install_dialog_title), shadowOf(dialog).getTitle());
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("market://details?id=" + FongLauncher.FONG_PACKAGE, shadowOf(main).getNextStartedActivity().getDataString());

		// Registers a MAIN/LAUNCHER activity for the Fong package, then pauses and resumes the
		// screen so that the next click launches Fong instead of offering the install.
		ComponentName fong = new ComponentName(FongLauncher.FONG_PACKAGE, FongLauncher.FONG_PACKAGE + ".Main");
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		pm.addActivityIfNotPresent(fong);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(fong, filter);
		controller.pause().resume();
		main.findViewById(R.id.btn_fong).performClick();
		assertEquals(FongLauncher.FONG_PACKAGE, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	@Config(qualifiers = "w1136dp-h400dp-mdpi")
	public void scrollToTopButtonShowsWhenScrolledAndScrollsUp() {
		MainView main = AppStart.start();
		View top = main.findViewById(R.id.iv_scroll_to_top);
		assertEquals(View.INVISIBLE, top.getVisibility());
		main.scrollView.scrollTo(0, main.scrollView.getHeight());
		// computeScroll is called after each scroll so the view's scroll state has settled before
		// the button is checked.
		main.scrollView.computeScroll();
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		// The click scrolls back to the top over time, so the test idles 1000 ms before checking
		// that the offset is 0 and the button is hidden again.
		AppStart.idle(1000);
		main.scrollView.computeScroll();
		assertEquals(0, main.scrollView.getScrollY());
		assertEquals(View.INVISIBLE, top.getVisibility());
	}
}
