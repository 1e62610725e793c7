/*
 * Checks PlaylistManager.buildPlaylist against the catalog that AppStart.start loads. build walks
 * the list from getCurrent through next until it returns null, asserts that no album repeats and
 * that a given start album comes first, and returns the set of albums played.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playlist building over the loaded catalog: filters, start album first, downloaded albums only, play-all. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	static HashSet<Integer> ids(Integer... ids) {
		return new HashSet<Integer>(Arrays.asList(ids));
	}

	static HashSet<Integer> build(int startId, HashSet<Integer> checked) {
		PlaylistManager list = PlaylistManager.getInstance();
		HashSet<Integer> played = new HashSet<Integer>();
		// A build that returns false plays nothing, so the helper returns an empty set.
		if (list.buildPlaylist(startId, checked)) {
			if (startId != -1) {
				assertEquals(startId, list.getCurrent().id);
			}
			for (CatalogModel.Album a = list.getCurrent(); a != null; a = list.next()) {
				assertTrue(played.add(a.id));
			}
		}
		return played;
	}

	@Test
	public void playlistRules() {
		AppStart.start();
		PlaylistManager list = PlaylistManager.getInstance();
		// While no album is downloaded, building fails even in play-all mode.
		assertFalse(list.buildPlaylist(-1, ids()));
		for (int id : new int[] { 0, 1, 2, 3, 5 }) {
			CatalogManager.getInstance().getAlbums().get(id).downloaded = true;
		}

		// With albums 0, 1, 2, 3 and 5 downloaded, starting at 2 with nothing checked plays all
		// five in General mode.
		assertEquals(ids(0, 1, 2, 3, 5), build(2, ids()));
		assertEquals(PlaylistManager.PlayMode.General, list.getMode());
		// A checked set splits the list: starting at checked album 3 plays the checked albums that
		// are downloaded (1 and 3, as 4 is not), and starting at unchecked album 0 plays the
		// unchecked ones (0, 2 and 5).
		assertEquals(ids(1, 3), build(3, ids(1, 3, 4)));
		assertEquals(ids(0, 2, 5), build(0, ids(1, 3, 4)));
		// Start id -1 plays the checked albums that are downloaded (6 is not) and switches to
		// PlayAll mode.
		assertEquals(ids(1, 3), build(-1, ids(1, 3, 6)));
		assertEquals(PlaylistManager.PlayMode.PlayAll, list.getMode());
		// Starting at album 4, which is checked but not downloaded, builds nothing, and next then
		// returns null.
		assertEquals(ids(), build(4, ids(4)));
		assertNull(list.next());
	}
}
