/*
 * Carries the fields of an app install native ad and forwards impression and click events to a
 * listener of type i. Its public fields are filled in directly, and the getters return them as
 * set. Impression passes j to the listener at most once per object, while click passes k, i and m
 * on every call.
 */
package com.skplanet.tad.impl;

import android.content.Context;

import com.skplanet.tad.AdNative;
import com.skplanet.tad.NativeAd;
import com.skplanet.tad.NativeAppInstallAd;
import com.skplanet.tad.controller.i;

import java.util.List;

public class b extends NativeAppInstallAd {
    public CharSequence a;
    public List b;
    public CharSequence c;
    public NativeAd.Image d;
    public CharSequence e;
    public Double f;
    public CharSequence g;
    public CharSequence h;
    public String i;
    public String j;
    public String k;
    public String[] m;

    /**
     * Set only after the listener has been called, so an impression reported with no listener does
     * not use up the single report.
     */
    private boolean o = false;

    private AdNative n;

    public i l;

    public b(AdNative adRequest, i listener) {
        this.n = adRequest;
        this.l = listener;
    }

    @Override
    public final CharSequence getHeadline() {
        return a;
    }

    @Override
    public final List getImages() {
        return b;
    }

    @Override
    public final CharSequence getBody() {
        return c;
    }

    @Override
    public final NativeAd.Image getIcon() {
        return d;
    }

    @Override
    public final CharSequence getCallToAction() {
        return e;
    }

    @Override
    public final Double getStarRating() {
        return f;
    }

    @Override
    public final CharSequence getStore() {
        return g;
    }

    @Override
    public final CharSequence getPrice() {
        return h;
    }

    // Reports the impression only once
    @Override
    public final void impression(Context context) {
        if(!o) {
            if(l != null) {
                l.a(j);
                o = true;
            }
        }
    }

    @Override
    public final void click(Context context) {
        // Unlike impression, clicks are not deduplicated: each call made while a listener is
        // present is forwarded.
        if(l != null) {
            l.a(k, i, m);
        }
    }
}
