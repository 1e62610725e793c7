/*
 * Keeps decoded bitmaps for the whole process and drops the least recently used first;
 * CachedDrawable reads and fills it through the package-private get and put.
 */
package kr.co.sysavan.halib;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps kept in memory, least recently used dropped first, keyed by path or resource.
 */
public class ImageCache {
	private static ImageCache instance = null;

	/**
	 * The limit counts bitmap bytes, 8 MiB; e.g. a 1024x1024 ARGB_8888 bitmap takes 4 MiB, so two
	 * fit before the older one is evicted.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	Bitmap get(String key) {
		return cache.get(key);
	}

	void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}
}
