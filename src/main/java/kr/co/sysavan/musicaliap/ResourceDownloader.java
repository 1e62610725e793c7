/*
 * Downloads one URL to a local file in patch storage, block by block, and lets callers stop every
 * running transfer at once. fetch snapshots pauseCount when it starts and compares it after each
 * read, so pause works as a generation counter: transfers begun before it end with an
 * InterruptedIOException, while those begun after it run normally. checkUpdate only calls its
 * listener back straight away.
 */
package kr.co.sysavan.musicaliap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.sysavan.sspatcher.PatchManager;

/**
 * Fetches album files from the content server into patch storage, where each album has a folder
 * named by its book key.
 */
public class ResourceDownloader {
	public static String updateBaseKey = null;

	/** Told the byte count of each block written; returning false stops the transfer. */
	interface Progress {
		boolean onBlock(int bytes);
	}

	private static ResourceDownloader instance = null;
	private volatile int pauseCount = 0;

	public static synchronized ResourceDownloader getInstance() {
		if (instance == null) {
			instance = new ResourceDownloader();
		}
		return instance;
	}

	/**
	 * For key "a1" and name "x.mp3" this asks PatchManager for the local path of "a1/x.mp3".
	 */
	public String getFilePath(String key, String name) {
		return PatchManager.getInstance().getLocalPath(key + "/" + name);
	}

	/** Stops the transfers running now; they end with an InterruptedIOException. */
	public void pause() {
		pauseCount++;
	}

	/** Content is fetched whole by DownloadManager, so there is no partial update to wait for. */
	public void checkUpdate(String baseKey, String tag, UpdateChecker.UpdateListener l) {
		if (l != null) {
			l.onUpdate();
		}
	}

	/** Copies url to path. Returns false when progress stopped it; fails on any HTTP or I/O error. */
	boolean fetch(String url, String path, Progress progress) throws IOException {
		// Taken before connecting, so a pause that arrives during the connect is caught at the
		// first block.
		int started = pauseCount;
		PatchManager.getInstance().preparePath(path);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream is = null;
		OutputStream os = null;
		try {
			// Any status but 200, redirects included, throws before the output file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			is = conn.getInputStream();
			os = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			int read = 0;
			while (-1 != (read = is.read(buf))) {
				if (started != pauseCount) {
					throw new InterruptedIOException("paused " + url);
				}
				os.write(buf, 0, read);
				// A false answer leaves the bytes written so far at path.
				if (!progress.onBlock(read)) {
					return false;
				}
			}
			return true;
		} finally {
			// Close errors are swallowed so they never replace the result or the exception from
			// the loop.
			if (is != null) try {is.close();} catch (IOException e) {}
			if (os != null) try {os.close();} catch (IOException e) {}
			conn.disconnect();
		}
	}
}
