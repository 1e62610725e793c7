/*
 * Runs one DownloadTask at a time. startDownload records the album as current and launches the
 * task on the patcher executor. The task fetches each name in FILES and reports percentages back
 * to the main looper. onPostExecute clears current, marks and saves a good album, and chains
 * startNextDownload. A non-null current blocks a second download, and finish clears it before the
 * next start.
 */
package kr.co.sysavan.musicaliap;

import java.io.IOException;

import kr.co.sysavan.sspatcher.Logger;
import kr.co.sysavan.sspatcher.PatchManager;
import kr.co.sysavan.sspatcher.Patcher;
import kr.co.sysavan.sspatcher.PatcherAsyncTask;
import kr.co.sysavan.sspatcher.PatcherExecutor;

/**
 * Downloads the files of owned albums, one album at a time, from the content server named by the
 * catalog's content_url setting. While active, a finished album is followed by the next owned
 * album, in shelf order, that is neither downloaded nor invalid. The listener is called on the
 * main looper.
 */
public class DownloadManager {
	public interface DownloadListener {
		enum DownloadState { Downloading, DownloadOk, DownloadFailed, DownloadButInvalid }

		void onDownloadUpdate(CatalogModel.Album album, DownloadState state, int percentage);
	}

	/**
	 * Fetched in this order; the first fetch that fails ends the album.
	 */
	static final String[] FILES = { "s.jpg", "song.mp4" };

	private static DownloadManager instance = null;

	private DownloadListener listener = null;
	private boolean active = false;
	private CatalogModel.Album current = null;
	private DownloadTask task = null;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void setListener(DownloadListener l) {
		listener = l;
	}

	public void setActive(boolean a) {
		active = a;
	}

	public CatalogModel.Album getCurrentDownload() {
		return current;
	}

	/** Stops the running download of a; no listener call follows. */
	public void cancelDownload(CatalogModel.Album a) {
		// Only the running album can be cancelled; finish clears current at once, so a new
		// download can start right away.
		if (a != null && a == current) {
			task.cancel();
			finish();
		}
	}

	/** False when a is null or another download runs. */
	public boolean startDownload(CatalogModel.Album a) {
		if (a == null || current != null) {
			return false;
		}
		// current is set before the first report, so the listener already sees a as the current
		// download.
		current = a;
		task = new DownloadTask(a);
		task.executeOnExecutor(PatcherExecutor.getDefault(), 0L);
		report(a, DownloadListener.DownloadState.Downloading, 0);
		return true;
	}

	public boolean startNextDownload() {
		if (!active) {
			return false;
		}
		CatalogManager catalog = CatalogManager.getInstance();
		for (Integer id : catalog.shelfAlbumIds) {
			CatalogModel.Album a = catalog.getAlbums().get(id);
			// Takes the first match in shelf order, so catalog order sets the download queue.
			if (a != null && catalog.isOwned(a.id) && !a.downloaded && !a.invalid) {
				return startDownload(a);
			}
		}
		return false;
	}

	private void finish() {
		current = null;
		task = null;
		Patcher.getInstance().setProgress(-1);
	}

	private void report(CatalogModel.Album a, DownloadListener.DownloadState state, int percentage) {
		if (state == DownloadListener.DownloadState.Downloading) {
			// Only Downloading updates the patcher progress; final states leave it as finish set
			// it.
			Patcher.getInstance().setProgress(percentage);
		}
		if (listener != null) {
			listener.onDownloadUpdate(a, state, percentage);
		}
	}

	class DownloadTask extends PatcherAsyncTask<Long, Integer, DownloadListener.DownloadState> {
		final CatalogModel.Album album;
		long done = 0;
		int percentage = 0;

		DownloadTask(CatalogModel.Album album) {
			this.album = album;
		}

		@Override
		protected DownloadListener.DownloadState doInBackground(Long... params) {
			String base = CatalogManager.getInstance().getConfig().getOr("content_url", "");
			// content_url defaults to empty, and a slash is added when it is missing; e.g. base
			// "c" becomes "c/", so URLs read "c/" plus the book key, a slash and the file name.
			base = base.endsWith("/") ? base : base + "/";
			ResourceDownloader.Progress progress = new ResourceDownloader.Progress() {
				@Override
				public boolean onBlock(int bytes) {
					done += bytes;
					// done counts bytes across both files against album.file.size and is capped at
					// 100, e.g. 500000 of 2000000 gives 25; a size of 0 keeps it at 0.
					int p = (album.file.size > 0) ? (int) Math.min(100, done * 100 / album.file.size) : 0;
					// Published only when the value changes, so at most 101 updates reach the main
					// thread.
					if (p != percentage) {
						percentage = p;
						publishProgress(p);
					}
					// Returns false to the downloader once the task is cancelled.
					return !isCancelled();
				}
			};
			try {
				for (String name : FILES) {
					String url = base + album.book.key + "/" + name;
					if (!ResourceDownloader.getInstance().fetch(url, ResourceDownloader.getInstance().getFilePath(album.book.key, name), progress)) {
						// Gives null when a fetch returns false; the later files are not fetched.
						return null;
					}
				}
			} catch (IOException e) {
				Logger.error("DownloadManager", album.book.key, e);
				return DownloadListener.DownloadState.DownloadFailed;
			}
			// The album counts as good only if the bytes on disk match the catalog size exactly.
			long size = PatchManager.getInstance().getDownloadedSize(AppConfig.currentBookId, album.book.key);
			return (size == album.file.size) ? DownloadListener.DownloadState.DownloadOk
					: DownloadListener.DownloadState.DownloadButInvalid;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			report(album, DownloadListener.DownloadState.Downloading, values[0]);
		}

		@Override
		protected void onPostExecute(DownloadListener.DownloadState state) {
			// current is cleared first; otherwise startDownload would refuse the startNextDownload
			// call below.
			finish();
			if (state == DownloadListener.DownloadState.DownloadOk) {
				album.downloaded = true;
				// Saved so the downloaded flag survives a restart, and so update recomputes
				// purchased.
				CatalogManager.getInstance().save();
			}
			report(album, state, percentage);
			if (state == DownloadListener.DownloadState.DownloadOk) {
				// A failed or invalid album stops the chain; only a good download moves on.
				startNextDownload();
			}
		}
	}
}
