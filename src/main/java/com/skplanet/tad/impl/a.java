/*
 * Holds a native ad image as the drawable and Uri given to the constructor, and returns them
 * unchanged through the NativeAd.Image getters.
 */
package com.skplanet.tad.impl;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.skplanet.tad.NativeAd;

public class a extends NativeAd.Image {
    public Drawable a;
    public Uri b;

    public a(Drawable drawable, Uri uri) {
        this.a = drawable;
        this.b = uri;
    }

    @Override
    public Drawable getDrawable() {
        return a;
    }

    @Override
    public Uri getUri() {
        return b;
    }
}
