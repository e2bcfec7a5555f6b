/*
 * Volley image cache backed by an LRU map from URL to bitmap, with its capacity and entry sizes
 * counted in kilobytes rather than in entries.
 */
package kr.co.quaranor;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap>
		implements ImageLoader.ImageCache {
	public BitmapLruCache() {
		this(defaultCacheSize());
	}

	public BitmapLruCache(int sizeInKiloBytes) {
		super(sizeInKiloBytes);
	}

	public static int defaultCacheSize() {
		// 메모리 캐시
		// 최대메모리의 1/8을 캐시 크기로 정한다
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Example: a 64 MB heap limit is 65536 KB, so the cache holds up to 8192 KB.
		return maxMemory / 8;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// Keeps the first bitmap stored for a URL, so a later put for the same URL is ignored.
		if (get(url) == null) {
			put(url, bitmap);
		}
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// The cache size will be measured in kilobytes rather than
		// number of items.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
};
