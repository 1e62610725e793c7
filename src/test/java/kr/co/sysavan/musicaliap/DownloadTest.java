/*
 * Runs the real shelf download path against a local HTTP server that serves files under
 * stubs/content, with the network type set through the ConnectivityManager shadow. Each test
 * applies packages through CatalogManager, taps a shelf album, and records DownloadManager updates
 * as strings such as "3 Downloading". The optional gate holds server answers so a download stays
 * current while the test acts on it, and stop releases the gate so teardown never waits.
 */
package kr.co.sysavan.musicaliap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import kr.co.sysavan.musicaliap.DownloadManager.DownloadListener.DownloadState;

/** Download of a purchased album from the shelf, against stubs/content served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	HttpServer server;
	/**
	 * Written by the listener and read by waitFor; each entry is the album id, a space, and the
	 * state.
	 */
	final ArrayList<String> events = new ArrayList<String>();
	/** When set, the server holds every answer until it opens, so a download stays running. */
	volatile CountDownLatch gate = null;

	@Before
	public void serveContent() throws Exception {
		// Port 0 lets the system pick a free port, which start reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					// Waits at most ten seconds, so a test that never opens the gate still
					// finishes.
					if (gate != null) gate.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				// The request path maps straight to a file under stubs/content.
				File f = new File("stubs/content", ex.getRequestURI().getPath());
				byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
				// -1 means no body, for an empty or 404 reply; a length of 0 would mean chunked
				// output of unknown length.
				ex.sendResponseHeaders(f.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
	}

	@After
	public void stop() {
		// Opens the gate first, so handler threads waiting on it return before the server stops.
		if (gate != null) gate.countDown();
		DownloadManager dm = DownloadManager.getInstance();
		// DownloadManager is a singleton, so its current download, active flag and listener are
		// reset for the next test.
		dm.cancelDownload(dm.getCurrentDownload());
		dm.setActive(false);
		dm.setListener(null);
		server.stop(0);
	}

	/** Starts the app, buys the packages as a test's own call and records the shelf's download updates. */
	ShelfController start(int... packageIds) {
		MainView main = AppStart.start();
		CatalogManager catalog = CatalogManager.getInstance();
		// Points content downloads at this server; it is set after start so that it replaces the
		// loaded value.
		catalog.getConfig().values.put("content_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		for (int id : packageIds) {
			catalog.applyItem(catalog.findItem(id));
		}
		final ShelfController shelf = main.shelfController;
		// Refreshing after applyItem makes the shelf show the newly owned albums.
		shelf.refresh();
		DownloadManager.getInstance().setListener(new DownloadManager.DownloadListener() {
			@Override
			public void onDownloadUpdate(CatalogModel.Album album, DownloadState state, int percentage) {
				events.add(album.id + " " + state);
				// Forwarded so the shelf still reacts as it would with its own listener.
				shelf.onDownloadUpdate(album, state, percentage);
			}
		});
		return shelf;
	}

	void setNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type clears the active network, which NetworkMonitor reads as None.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	void waitFor(String event) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// Alternates simulated time with real sleeps, because downloads run on real threads and
		// report through the main looper.
		while (!events.contains(event) && System.currentTimeMillis() < end) {
			AppStart.idle(100);
			Thread.sleep(10);
		}
		// On timeout, the failure message lists every recorded event.
		assertTrue(events.toString(), events.contains(event));
	}

	@Test
	public void wifiDownloadShowsProgressThenCompletes() throws Exception {
		ShelfController shelf = start(3013);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		// Album 3 reaches the shelf once 3013 is applied.
		shelf.itemViewById.get(3).performClick();
		waitFor("3 DownloadOk");

		assertEquals("3 Downloading", events.get(0));
		assertEquals("3 DownloadOk", events.get(events.size() - 1));
		CatalogModel.Album album = CatalogManager.getInstance().getAlbums().get(3);
		// Compares the saved file's size with the size of the stub file under the album's book
		// key.
		assertEquals(new File("stubs/content/" + album.book.key + "/song.mp4").length(),
				new File(ResourceDownloader.getInstance().getFilePath(album.book.key, "song.mp4")).length());
		// Reloading shows that downloaded is restored from storage, not only set in memory.
		CatalogManager.getInstance().load();
		assertTrue(CatalogManager.getInstance().getAlbums().get(3).downloaded);
	}

	@Test
	public void sizeMismatchRetriesOnceThenMarksInvalidAndMovesOn() throws Exception {
		ShelfController shelf = start(3013, 3014);
		setNetwork(ConnectivityManager.TYPE_WIFI);
		CatalogModel.Album album = CatalogManager.getInstance().getAlbums().get(3);
		// An expected size one byte larger than the served file makes every size check fail.
		album.file.size += 1;
		shelf.itemViewById.get(3).performClick();
		waitFor("4 DownloadOk");

		int invalid = 0;
		for (String e : events) {
			invalid += e.equals("3 DownloadButInvalid") ? 1 : 0;
		}
		// Two invalid results, the first try and one retry, and then the download of album 4 from
		// 3014 still completes.
		assertEquals(2, invalid);
		assertTrue(album.invalid);
		assertFalse(album.downloaded);
	}

	@Test
	public void noNetworkShowsToastAndStartsNothing() throws Exception {
		ShelfController shelf = start(3013);
		setNetwork(-1);
		ShadowToast.reset();
		shelf.itemViewById.get(3).performClick();
		// Gives any started work time to report; none should.
		AppStart.idle(1000);

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
		assertNull(DownloadManager.getInstance().getCurrentDownload());
		assertTrue(events.isEmpty());
	}

	@Test
	public void mobileDataAsksFirstPlaybackCancelsAndASecondTapHolds() throws Exception {
		// The closed gate keeps album 3's download running for the rest of the test.
		gate = new CountDownLatch(1);
		ShelfController shelf = start(3013);
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// Makes a download over mobile data ask first.
		AppConfig.confirmMobileDownload = true;
		shelf.itemViewById.get(3).performClick();
		AppStart.idle(1000);
		// Nothing starts until the dialog is answered.
		assertTrue(events.isEmpty());

		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle(600);
		DownloadManager dm = DownloadManager.getInstance();
		assertEquals(3, dm.getCurrentDownload().id);

		shelf.startPlayback(3);
		// Starting playback stops the running download.
		assertNull(dm.getCurrentDownload());
		shelf.resumeDownloads();
		AppStart.idle(600);
		// resumeDownloads brings album 3 back as the current download.
		assertEquals(3, dm.getCurrentDownload().id);

		ShadowToast.reset();
		shelf.itemViewById.get(3).performClick();
		AppStart.idle(600);
		// A second tap on the running album holds it and shows the hold toast.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_data_hold), ShadowToast.getTextOfLatestToast());
		assertNull(dm.getCurrentDownload());
	}
}
