/*
 * Lazy singleton that maps names to absolute paths under a root taken from Patcher's context. It
 * also creates folders, sums downloaded sizes, reads per-book tags from Patcher's preferences and
 * reports free space. Patcher.init must run before any call that touches the root.
 */
package kr.co.sysavan.sspatcher;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Local patch storage: the app's external files folder, or its internal one when there is none.
 */
public class PatchManager {
	private static PatchManager instance = null;

	public static synchronized PatchManager getInstance() {
		if (instance == null) {
			instance = new PatchManager();
		}
		return instance;
	}

	File getRoot() {
		Context ctx = Patcher.getInstance().getContext();
		File root = ctx.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so internal storage
		// is the fallback, and paths can differ between calls.
		return (root != null) ? root : ctx.getFilesDir();
	}

	public String getLocalPath(String name) {
		return new File(getRoot(), name).getAbsolutePath();
	}

	public void preparePath(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null) {
			// An existing folder is fine; if creation fails, that shows only when the file is
			// later opened.
			parent.mkdirs();
		}
	}

	/** Bytes of the files in the folder getLocalPath(key); bookId does not change it. */
	public long getDownloadedSize(String bookId, String key) {
		long size = 0;
		// listFiles is null when the folder is missing, giving 0. Subfolders add only their own
		// entry length, not their contents.
		File[] files = new File(getLocalPath(key)).listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

	public String getTag(String bookId, String defVal) {
		// The key is tag_ plus bookId, for example tag_12 for bookId 12.
		return Patcher.getInstance().getPrefs().getString("tag_" + bookId, defVal);
	}

	public boolean isMounted() {
		// Checks the state of shared storage, not of the folder that getRoot chose.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public long getAvailableBytes() {
		return new StatFs(getRoot().getAbsolutePath()).getAvailableBytes();
	}
}
