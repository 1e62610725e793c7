/*
 * Exercises the review prompt and the review event. play opens the album's item dialog, presses
 * Play, then pauses and resumes MainView the way it happens when the movie closes, and idles 100
 * ms, since the prompt is shown on that return. The play count is kept in the "States" preferences
 * under "playCount", which the test sets directly to reach the 20th play.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The review prompt after the 1st and 20th play, and the review event that grants a free item. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	static void play(ActivityController<Activity> controller, int albumId) {
		MainView main = (MainView) controller.get();
		ItemDialogTest.open(main, albumId).findViewById(R.id.btn_play).performClick();
		controller.pause().resume();
		AppStart.idle(100);
	}

	@Test
	public void promptFollowsFirstAndTwentiethPlay() {
		ActivityController<Activity> controller = AppStart.startMain(new Runnable() {
			public void run() {
				ShelfTest.own(3010, true);
			}
		});
		MainView main = (MainView) controller.get();
		play(controller, 0);
		// The first play brings up the review prompt, which the test declines.
		assertEquals(main.getString(R.string.alert_msg_review), MainViewTest.message());
		MainViewTest.click(AlertDialog.BUTTON_NEGATIVE);

		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		play(controller, 0);
		// The second play shows no new dialog, so the newest dialog is still the first prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		// With the count set to 19, the next play makes it 20 and shows a new prompt; accepting it
		// marks the review done and opens the app's market page.
		main.getSharedPreferences("States", Context.MODE_PRIVATE).edit().putInt("playCount", 19).commit();
		play(controller, 0);
		assertEquals(20, main.getPlayCount());
		assertNotSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		MainViewTest.click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isReviewDone());
		assertEquals("market://details?id=kr.co.sysavan.musicaliap", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void reviewEventGrantsFreeItemAndThanksOnReturn() throws Exception {
		ActivityController<Activity> controller = AppStart.startMain(null);
		MainView main = (MainView) controller.get();
		// Loading a config entry with review_event set to 1 turns Buy on free album 1 into the
		// event offer.
		CatalogManager.getInstance().getConfig().load(new JSONArray("[{\"k\":\"review_event\",\"v\":\"1\"}]"));
		ItemDialogTest.open(main, 1).findViewById(R.id.btn_buy).performClick();
		assertEquals(main.getString(R.string.alert_title_event), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Write a review and get Row Your Boat for free.", MainViewTest.message());
		MainViewTest.click(AlertDialog.BUTTON_POSITIVE);
		// Accepting grants album 1 before the store page opens.
		assertTrue(CatalogManager.getInstance().isOwned(1));
		assertEquals("market://details?id=kr.co.sysavan.musicaliap", shadowOf(main).getNextStartedActivity().getDataString());

		controller.pause().resume();
		AppStart.idle(100);
		// Coming back shows the thank-you message, yet the review-done flag stays false on this
		// path, and a later return does not show the thanks again.
		assertEquals("Thank you for your review. Row Your Boat is now yours.", MainViewTest.message());
		MainViewTest.click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(main.isReviewDone());
		AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
		controller.pause().resume();
		assertSame(thanks, ShadowAlertDialog.getLatestAlertDialog());
	}
}
