/*
 * Checks the shelf as the app builds it. albumView reads ShelfController's itemViewById map, and
 * own applies a package, sets the downloaded flag on each of its book ids and saves, so the
 * ownership outlasts a reload. Setup runs in startMain's Runnable, so the shelf is built from that
 * state, and assertStates compares the four indicator visibilities of one album view.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shelf as the app starts it: owned albums first, each album's state, ownership kept across loads. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	static AlbumItemView albumView(MainView main, int albumId) {
		return main.shelfController.itemViewById.get(albumId);
	}

	/**
	 * Looks the package up twice, once to apply it and once for its book ids; save then writes the
	 * result so a later load keeps it.
	 */
	static void own(int packageId, boolean downloaded) {
		CatalogManager catalog = CatalogManager.getInstance();
		catalog.applyItem(catalog.findItem(packageId));
		for (int id : catalog.findItem(packageId).bookIds) {
			catalog.getAlbums().get(id).downloaded = downloaded;
		}
		catalog.save();
	}

	@Test
	public void shelfPutsOwnedAlbumsFirstAndShowsTheirStates() {
		MainView main = (MainView) AppStart.startMain(new Runnable() {
			public void run() {
				own(3015, false);
				own(3010, true);
				// Reloading reads back the saved state that the shelf is then built from.
				CatalogManager.getInstance().load();
			}
		}).get();

		ArrayList<Integer> order = new ArrayList<Integer>();
		ViewGroup shelf = (ViewGroup) main.findViewById(R.id.rl_panel_mid);
		for (int i = 0; i < shelf.getChildCount(); i++) {
			if (shelf.getChildAt(i) instanceof AlbumItemView) {
				order.add(((AlbumItemView) shelf.getChildAt(i)).albumItem.id);
			}
		}
		// Albums 0, 1 and 5, made owned in the setup, come first, followed by the others in
		// ascending id order.
		assertEquals(Arrays.asList(0, 1, 5, 2, 3, 4, 6, 7), order);

		// granted and downloaded
		assertStates(albumView(main, 0), View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.GONE);
		// free package not yet taken
		assertStates(albumView(main, 1), View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE);
		// bought, not downloaded
		assertStates(albumView(main, 5), View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
		// not bought
		assertStates(albumView(main, 2), View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE);
		assertFalse(main.isRestoring());
		assertEquals("Twinkle Little Star", albumView(main, 0).titleView.getText().toString());
		assertNotNull(albumView(main, 0).albumImage.getDrawable());
	}

	/**
	 * Takes the expected visibilities in the order gift decoration, free-download button, preview
	 * button, download layout.
	 */
	static void assertStates(AlbumItemView view, int gift, int free, int preview, int download) {
		assertEquals(gift, view.giftDecoView.getVisibility());
		assertEquals(free, view.freeDownloadButton.getVisibility());
		assertEquals(preview, view.previewButton.getVisibility());
		assertEquals(download, view.downloadLayout.getVisibility());
	}

	@Test
	public void purchaseStateChangeAppliesPendingPackageAlbums() {
		MainView main = (MainView) AppStart.startMain(new Runnable() {
			public void run() {
				// bought before its albums were recorded
				Utils.getAppContext().getSharedPreferences("catalog", 0).edit().putString("purchased", "3003").commit();
				CatalogManager.getInstance().load();
			}
		}).get();
		assertStates(albumView(main, 2), View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.GONE);
		assertFalse(main.isRestoring());

		// The purchase-state callback applies the pending package: album 2 becomes owned, a
		// restore starts, its download layout appears and no pending items remain.
		main.onPurchaseStateChanged();
		assertTrue(CatalogManager.getInstance().isOwned(2));
		assertTrue(main.isRestoring());
		assertStates(albumView(main, 2), View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
		assertTrue(CatalogManager.getInstance().getPendingItems().isEmpty());
	}
}
