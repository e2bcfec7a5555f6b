/*
 * Serves as Volley's in-memory image cache, with size measured in bytes because sizeOf returns
 * each bitmap's row bytes times its height.
 */
package com.brabelor.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    /**
     * maxSize is in bytes, to match sizeOf.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Leaves room for three screens at 4 bytes per pixel. For example, 1080x1920 is 2,073,600
     * pixels, times 12 gives 24,883,200 bytes.
     */
    public static int estimateCacheSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenPixels = displayMetrics.widthPixels * displayMetrics.heightPixels;
        return screenPixels * 4 * 3;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return this.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        this.put(url, bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return this.bitmapSize(key, value);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
