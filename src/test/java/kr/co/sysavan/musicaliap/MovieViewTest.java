/*
 * Plays sample content through MovieView. startWith makes albums playable: it copies each album's
 * s.jpg and song.mp4 from stubs/content to the paths ResourceDownloader gives, registers the song
 * with ShadowMediaPlayer at DURATION ms, marks the album downloaded and applies its package. tap
 * opens the item dialog and launches the activity its button starts, and untilPlaying polls
 * because MovieView reads files off the main looper. A test checks for the end of playback by
 * idling DURATION, the registered length of every song.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import kr.co.sysavan.sspatcher.EventLogger;
import kr.co.sysavan.sspatcher.PatchManager;

/** Movie playback from the shelf's item dialog: one album, play all, controls, errors, session log. */
@RunWith(RobolectricTestRunner.class)
public class MovieViewTest {

	/**
	 * The length in ms that every sample song is registered with; both the seek bar's maximum and
	 * the end-of-song idles depend on it.
	 */
	static final int DURATION = 10000;

	/** Starts the app with the given albums owned and their sample content in patch storage. */
	static MainView startWith(int... ids) throws Exception {
		// Starting first loads the catalog and ResourceDownloader, which the album lookups and
		// file paths below need.
		MainView main = AppStart.start();
		CatalogManager catalog = CatalogManager.getInstance();
		for (int id : ids) {
			CatalogModel.Album a = catalog.getAlbums().get(id);
			for (String name : new String[] {"s.jpg", "song.mp4"}) {
				String path = ResourceDownloader.getInstance().getFilePath(a.book.key, name);
				// Readies the target path in patch storage before the copy writes there;
				// REPLACE_EXISTING lets a repeated start overwrite the earlier copy.
				PatchManager.getInstance().preparePath(path);
				Files.copy(new File("stubs/content/" + a.book.key, name).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// ShadowMediaPlayer has to know a data source before it can play it; each song gets
			// DURATION ms of length and a preparation delay of 0.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song(a)), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
			a.downloaded = true;
			// Records ownership in memory only; unlike ShelfTest.own, nothing here is saved.
			catalog.applyItem(catalog.findItem(a.packageId));
		}
		return main;
	}

	static String song(CatalogModel.Album a) {
		return ResourceDownloader.getInstance().getFilePath(a.book.key, "song.mp4");
	}

	/** Taps the album on the shelf, then the dialog's button, and opens the activity it starts. */
	static ActivityController<Activity> tap(MainView main, int albumId, int button) {
		// Finds the AlbumItemView on rl_panel_mid whose album id matches and clicks it; if none
		// matches, no click happens and itemDialog keeps whatever it held.
		ViewGroup shelf = (ViewGroup) main.findViewById(R.id.rl_panel_mid);
		for (int i = 0; i < shelf.getChildCount(); i++) {
			View v = shelf.getChildAt(i);
			if (v instanceof AlbumItemView && ((AlbumItemView) v).albumItem.id == albumId) {
				v.performClick();
			}
		}
		main.itemDialog.findViewById(button).performClick();
		return AppStart.launch(shadowOf(main).getNextStartedActivity());
	}

	/** Idles, letting background file reads finish, until the movie has (re)started. */
	static void untilPlaying(MovieView movie) throws Exception {
		// Each round idles the looper 50 ms and also sleeps 2 ms of real time so background reads
		// can progress, for up to 400 rounds (20000 ms of looper time). Round 0 is never accepted,
		// so a Play state left over from before a pause or a song change is not mistaken for the
		// restart.
		for (int i = 0; i < 400; i++) {
			AppStart.idle(50);
			Thread.sleep(2);
			if (i > 0 && movie.getPlayState() == MovieView.PlaybackState.Play) {
				return;
			}
		}
		throw new AssertionError("movie did not start");
	}

	static ShadowMediaPlayer player(MovieView movie) {
		return (ShadowMediaPlayer) Shadow.extract(movie.getMoviePlayer().getMediaPlayer());
	}

	@Test
	public void oneAlbumShowsScreenshotPlaysAndCloses() throws Exception {
		MovieView movie = (MovieView) tap(startWith(0), 0, R.id.btn_play).get();
		View shot = movie.findViewById(R.id.iv_screenshot);
		// The screenshot shows while the movie loads, so it is polled in 20 ms steps before the
		// check.
		for (int i = 0; i < 400 && shot.getVisibility() != View.VISIBLE; i++) {
			AppStart.idle(20);
			Thread.sleep(2);
		}
		assertEquals(View.VISIBLE, shot.getVisibility());

		untilPlaying(movie);
		assertEquals(DataSource.toDataSource(song(CatalogManager.getInstance().getAlbums().get(0))), player(movie).getDataSource());
		assertTrue(movie.getMoviePlayer().getMediaPlayer().isPlaying());
		AppStart.idle(500);
		// 500 ms after playback starts, the screenshot has been hidden again.
		assertEquals(View.INVISIBLE, shot.getVisibility());

		AppStart.idle(DURATION);
		// Idling the song's full length ends the only song, so the activity finishes.
		assertTrue(movie.isFinishing());
	}

	@Test
	public void playAllPlaysEachAlbumThenCloses() throws Exception {
		MainView main = startWith(0, 1);
		// A start id of -1 plays all albums, which PlaylistTest shows as the PlayAll mode with no
		// start album.
		main.shelfController.startPlayback(-1);
		MovieView movie = (MovieView) AppStart.launch(shadowOf(main).getNextStartedActivity()).get();
		untilPlaying(movie);
		CatalogModel.Album first = PlaylistManager.getInstance().getCurrent();

		AppStart.idle(DURATION);
		// After the first song ends, the activity stays open and the next album plays from its own
		// song file.
		assertFalse(movie.isFinishing());
		untilPlaying(movie);
		CatalogModel.Album second = PlaylistManager.getInstance().getCurrent();
		assertNotSame(first, second);
		assertEquals(DataSource.toDataSource(song(second)), player(movie).getDataSource());

		AppStart.idle(DURATION);
		assertTrue(movie.isFinishing());
	}

	@Test
	public void missingScreenshotStillPlaysAndPauses() throws Exception {
		MainView main = startWith(0);
		// Deleting the screenshot does not stop playback from starting.
		new File(ResourceDownloader.getInstance().getFilePath(CatalogManager.getInstance().getAlbums().get(0).book.key, "s.jpg")).delete();
		MovieView movie = (MovieView) tap(main, 0, R.id.btn_play).get();
		untilPlaying(movie);
		movie.findViewById(R.id.iv_pause).performClick();
		assertFalse(movie.getMoviePlayer().getMediaPlayer().isPlaying());
	}

	@Test
	public void controlsPauseResumeSeekAndLeaving() throws Exception {
		ActivityController<Activity> controller = tap(startWith(0), 0, R.id.btn_play);
		MovieView movie = (MovieView) controller.get();
		untilPlaying(movie);
		MediaPlayer mp = movie.getMoviePlayer().getMediaPlayer();

		movie.findViewById(R.id.iv_pause).performClick();
		assertFalse(mp.isPlaying());
		assertEquals(View.VISIBLE, movie.findViewById(R.id.iv_play).getVisibility());
		movie.findViewById(R.id.iv_play).performClick();
		assertTrue(mp.isPlaying());

		SeekBar bar = (SeekBar) movie.findViewById(R.id.sb_current_playpos);
		assertEquals(DURATION, bar.getMax());
		// Calls the listener directly as a user seek to 6000 of the 10000 ms.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6000, true);
		AppStart.idle(100);
		assertTrue(mp.getCurrentPosition() >= 6000);

		// Leaving pauses, saves the position and logs the session; coming back resumes there.
		controller.pause();
		// Read just after the pause, so the resume can be checked to continue from at least this
		// position.
		int saved = mp.getCurrentPosition();
		assertFalse(mp.isPlaying());
		// EventLogger writes to LOG_FILE in patch storage, and the pause adds a JSON entry whose
		// event is session.
		String log = new String(Files.readAllBytes(new File(PatchManager.getInstance().getLocalPath(EventLogger.LOG_FILE)).toPath()), "UTF-8");
		assertTrue(log, log.contains("\"event\":\"session\""));
		controller.resume();
		untilPlaying(movie);
		assertTrue(mp.isPlaying());
		assertTrue(mp.getCurrentPosition() >= saved);
		// After a resume the screenshot stays hidden.
		assertEquals(View.INVISIBLE, movie.findViewById(R.id.iv_screenshot).getVisibility());

		movie.findViewById(R.id.iv_home).performClick();
		assertTrue(movie.isFinishing());
	}

	@Test
	public void invalidOperationErrorShowsToastAndCloses() throws Exception {
		MovieView movie = (MovieView) tap(startWith(0), 0, R.id.btn_play).get();
		untilPlaying(movie);
		// An error code of -38 from the player shows the can_not_play_song toast and closes the
		// movie.
		player(movie).invokeErrorListener(-38, 0);
		AppStart.idle(100);
		assertEquals(movie.getString(R.string.can_not_play_song), ShadowToast.getTextOfLatestToast());
		assertTrue(movie.isFinishing());
	}
}
