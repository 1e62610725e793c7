/*
 * Decodes bitmaps from a file path, a byte array or a resource and wraps them as drawables. The
 * file and resource paths look in the given ImageCache first and store what they decode there.
 * Their keys are prefixed "file:" or "res:", so the two sources never share an entry.
 */
package kr.co.sysavan.halib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap drawable decoded from a file, bytes or a resource. Each factory returns null when
 * there is nothing to decode, so the view stays empty. With cache set, the bitmap is kept in and
 * taken from the ImageCache.
 */
public class CachedDrawable extends BitmapDrawable {

	private CachedDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * All factories end here, so each returns null instead of a drawable with no bitmap.
	 */
	private static CachedDrawable wrap(Resources res, Bitmap bitmap) {
		return (bitmap == null) ? null : new CachedDrawable(res, bitmap);
	}

	public static CachedDrawable fromFile(ImageCache c, String path, boolean cache, boolean b, int sampleSize, boolean d) {
		// The key holds only the path, so a cached bitmap comes back whatever sampleSize is asked
		// for.
		String key = "file:" + path;
		Bitmap bitmap = cache ? c.get(key) : null;
		if (bitmap == null && path != null && new File(path).isFile()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// BitmapFactory shrinks each side by this factor, e.g. 2 gives half the width and half
			// the height.
			opts.inSampleSize = sampleSize;
			InputStream is = null;
			try {
				is = new FileInputStream(path);
				bitmap = BitmapFactory.decodeStream(is, null, opts);
			} catch (IOException e) {
				bitmap = null;
			} finally {
				// Closed in finally, so a failed decode leaves no open file.
				if (is != null) try {is.close();} catch (IOException e) {}
			}
			if (bitmap != null && cache) {
				c.put(key, bitmap);
			}
		}
		// Resources.getSystem() supplies the density for bitmaps read from files.
		return wrap(Resources.getSystem(), bitmap);
	}

	public static CachedDrawable fromBytes(ImageCache c, byte[] data, boolean cache, boolean b) {
		if (data == null) {
			return null;
		}
		// This path never reads or fills the cache.
		return wrap(Resources.getSystem(), BitmapFactory.decodeByteArray(data, 0, data.length));
	}

	public static CachedDrawable fromResource(ImageCache c, Resources r, int resId, boolean cache, boolean b) {
		String key = "res:" + resId;
		Bitmap bitmap = cache ? c.get(key) : null;
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(r, resId);
			if (bitmap != null && cache) {
				c.put(key, bitmap);
			}
		}
		return wrap(r, bitmap);
	}
}
