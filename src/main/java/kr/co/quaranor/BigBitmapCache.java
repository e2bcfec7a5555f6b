/*
 * Holds decoded bitmaps in memory under keys hashed by BasicInfo.hashMd5, within a size budget in
 * kilobytes. put evicts entries, recycling their bitmaps, until the new bitmap fits; get returns a
 * stored bitmap and stamps its access time.
 */
package kr.co.quaranor;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keys are stored as hashMd5 digests; keys that fail to hash are never cached.
 */
public class BigBitmapCache {

	private Map<String, BitmapCacheEntry> cache;
	private List<String> keys = new ArrayList<String>();
	private int maxSize;
	private int currentSize = 0;

	public BigBitmapCache() {
		cache = new TreeMap<String, BitmapCacheEntry>();
		// The budget is an eighth of the heap limit in KB, e.g. a 64 MB limit gives 65536 / 8 =
		// 8192 KB.
		maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
	}

	public Bitmap get(String key) {
		if (key == null) return null;
		String hashKey = BasicInfo.hashMd5(key);
		if (hashKey == null) return null;
		BitmapCacheEntry entry = cache.get(hashKey);
		if (entry == null) return null;
		entry.lastAccess = System.currentTimeMillis();
		return entry.bitmap;
	}

	public void clear() {
		for (Map.Entry<String, BitmapCacheEntry> entry : cache.entrySet()) {
			BitmapCacheEntry element = entry.getValue();
			if (element.bitmap != null) {
				element.bitmap.recycle();
				element.bitmap = null;
			}
		}
		cache.clear();
		currentSize = 0;
	}

	public boolean put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) return false;

		String removeKey;
		BitmapCacheEntry removeElem;
		// Size is in KB, truncated, e.g. 4096 bytes per row over 1024 rows gives 4194304 / 1024 =
		// 4096 KB.
		int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024;

		while (currentSize + bitmapSize > maxSize) {
			removeKey = null;
			removeElem = null;
			// evicts the last entry in key order
			for (Map.Entry<String, BitmapCacheEntry> entry : cache.entrySet()) {
				removeElem = entry.getValue();
				removeKey = entry.getKey();
			}

			if (removeKey != null && removeElem != null) {
				if (removeElem.bitmap != null) {
					removeElem.bitmap.recycle();
					removeElem.bitmap = null;
				}
				currentSize -= removeElem.size;
				cache.remove(removeKey);
			}

			// The loop stops once the cache is empty, so a bitmap bigger than the whole budget is
			// still stored.
			if (cache.size() <= 0) break;
		}

		// Hashing happens after eviction, so a failed hash returns false with the evicted entries
		// already gone.
		String hashKey = BasicInfo.hashMd5(key);
		if (hashKey == null) return false;

		BitmapCacheEntry entry = new BitmapCacheEntry(this);
		entry.bitmap = bitmap;
		entry.size = bitmapSize;
		entry.lastAccess = System.currentTimeMillis();
		BitmapCacheEntry old = cache.put(hashKey, entry);
		// Replacing an existing key subtracts the old entry's size, so currentSize stays equal to
		// the sum of stored sizes.
		if (old != null) currentSize -= old.size;
		currentSize += bitmapSize;
		BasicInfo.logDebug("BigBitmapCache", "Cached");
		return true;
	}
}
