/*
 * Drives the album dialog that a tap on a shelf album opens, reading the dialogs back through
 * MainView's itemDialog and purchaseDialog fields, which the tests expect to be null once a dialog
 * has closed. Each test starts the app through AppStart, sometimes marking packages owned in the
 * setup Runnable given to startMain so the shelf is built with that state. It then clicks dialog
 * buttons and answers the newest AlertDialog with MainViewTest's message and click helpers.
 * Ownership is checked on the CatalogManager singleton, which is reloaded where the test needs the
 * saved state rather than the in-memory state.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The album dialog opened from the shelf: preview, free item, buy through the package popup, play, translation. */
@RunWith(RobolectricTestRunner.class)
public class ItemDialogTest {

	/**
	 * Clicks the album's shelf view, then idles 100 ms so the work the click posts can run before
	 * main.itemDialog is read; the caller gets whatever that field holds after the idle.
	 */
	static ItemDialog open(MainView main, int albumId) {
		ShelfTest.albumView(main, albumId).performClick();
		AppStart.idle(100);
		return main.itemDialog;
	}

	@Test
	public void freeItemIsGrantedAndKept() {
		MainView main = AppStart.start();
		ItemDialog dialog = open(main, 1);
		// An album that is not owned yet has Play hidden, and its preview pager holds a single
		// page.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_play).getVisibility());
		assertEquals(1, ((ViewPager) dialog.findViewById(R.id.vp_preview)).getAdapter().getCount());
		dialog.findViewById(R.id.btn_buy).performClick();
		assertEquals(main.getString(R.string.store_buy_freeitem), MainViewTest.message());
		MainViewTest.click(AlertDialog.BUTTON_POSITIVE);

		assertNull(main.itemDialog);
		assertFalse(dialog.isShowing());
		// Reloading from saved state shows that the grant was persisted, and was not only applied
		// in memory; the test expects both package 3011 and album 1 to be owned afterwards.
		CatalogManager.getInstance().load();
		assertTrue(CatalogManager.getInstance().isOwned(3011));
		assertTrue(CatalogManager.getInstance().isOwned(1));
		// After the grant, the shelf view of album 1 no longer shows its free-download button.
		assertEquals(View.INVISIBLE, ShelfTest.albumView(main, 1).freeDownloadButton.getVisibility());
	}

	@Test
	public void paidItemOffersPackageThenWarnsWhenItHoldsOwnedAlbums() {
		MainView main = (MainView) AppStart.startMain(new Runnable() {
			public void run() {
				// Runs before the main screen is built, so the shelf starts with package 3012
				// owned but not downloaded.
				ShelfTest.own(3012, false);
			}
		}).get();
		ItemDialog dialog = open(main, 3);
		dialog.findViewById(R.id.btn_buy).performClick();
		AppStart.idle(100);
		// Buying a paid album closes the item dialog and hands over to the package popup, which
		// must show its popup image.
		assertNull(main.itemDialog);
		PackagePopupDialog popup = main.purchaseDialog;
		assertTrue(popup.isShowing());
		assertNotNull(((ImageView) popup.findViewById(R.id.iv_popup)).getDrawable());

		// Buying the package while package 3012 is owned first shows a warning; confirming it
		// leads on to the purchase confirmation, which the test cancels with the negative button.
		popup.findViewById(R.id.btn_buy_package).performClick();
		assertEquals(main.getString(R.string.package_item_include_other_item_warning), MainViewTest.message());
		MainViewTest.click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.ssiap_confirm_purchase), MainViewTest.message());
		MainViewTest.click(AlertDialog.BUTTON_NEGATIVE);

		// Buying the single item goes straight to the purchase confirmation, with no warning.
		popup.findViewById(R.id.btn_buy_item).performClick();
		assertEquals(main.getString(R.string.ssiap_confirm_purchase), MainViewTest.message());
		popup.findViewById(R.id.btn_close).performClick();
		AppStart.idle(100);
		assertNull(main.purchaseDialog);

		// with the all-album package owned, no popup
		ShelfTest.own(3003, false);
		// The popup is skipped here, and the buy button leads directly to the warning.
		open(main, 4).findViewById(R.id.btn_buy).performClick();
		assertNull(main.purchaseDialog);
		assertEquals(main.getString(R.string.package_item_include_other_item_warning), MainViewTest.message());
	}

	@Test
	public void downloadedAlbumPlaysAndShowsItsTranslation() {
		MainView main = (MainView) AppStart.startMain(new Runnable() {
			public void run() {
				ShelfTest.own(3010, true);
				ShelfTest.own(3011, true);
			}
		}).get();
		ItemDialog dialog = open(main, 1);
		// Once album 1 is owned and downloaded, Buy is hidden; Play starts MovieView, makes album
		// 1 the playlist's current album and raises the play count from 0 to 1.
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_buy).getVisibility());
		dialog.findViewById(R.id.btn_play).performClick();
		Intent movie = shadowOf(main).getNextStartedActivity();
		assertEquals(MovieView.class.getName(), movie.getComponent().getClassName());
		assertEquals(1, PlaylistManager.getInstance().getCurrent().id);
		assertEquals(1, main.getPlayCount());

		dialog.findViewById(R.id.btn_translation).performClick();
		Intent translation = shadowOf(main).getNextStartedActivity();
		// The translation intent carries the album under the "album_id" extra, and the screen it
		// launches shows that album's title.
		assertEquals(1, translation.getIntExtra("album_id", -1));
		TranslationActivity screen = (TranslationActivity) AppStart.launch(translation).get();
		assertEquals("Row Your Boat", ((TextView) screen.findViewById(R.id.tv_book_title)).getText().toString());

		dialog.findViewById(R.id.btn_close).performClick();
		AppStart.idle(100);
		assertNull(main.itemDialog);
	}
}
