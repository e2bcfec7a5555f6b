package com.brabelor.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.c.f;
import android.util.DisplayMetrics;

import com.android.volley.toolbox.r;

public class BitmapLruCache extends f implements r {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public static int estimateCacheSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenPixels = displayMetrics.widthPixels * displayMetrics.heightPixels;
        int estimatedCacheSize = screenPixels * 4 * 3;
        return estimatedCacheSize;
    }

    @Override
    public Bitmap a(String s) {
        return (Bitmap) this.a((Object) s);
    }

    @Override
    public void a(String s, Bitmap bitmap) {
        this.a((Object) s, (Object) bitmap);
    }

    @Override
    protected int b(Object key, Object value) {
        return this.bitmapSize((String) key, (Bitmap) value);
    }

    protected int bitmapSize(String key, Bitmap bitmap) {
        int size = bitmap.getRowBytes() * bitmap.getHeight();
        return size;
    }
}
