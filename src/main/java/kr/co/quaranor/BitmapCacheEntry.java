/*
 * One cached bitmap, with its size in KB and its last access time.
 */
package kr.co.quaranor;

import android.graphics.Bitmap;

class BitmapCacheEntry {

	final BigBitmapCache owner;
	Bitmap bitmap;
	long lastAccess;
	int size;

	BitmapCacheEntry(BigBitmapCache owner) {
		this.owner = owner;
	}
}
