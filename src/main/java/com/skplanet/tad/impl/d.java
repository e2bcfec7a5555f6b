/*
 * Carries the fields of a product native ad, including store, price and sale price, and forwards
 * impression and click events to a listener of type i. Its public fields are set directly and
 * returned unchanged by the getters. Impression passes j to the listener at most once per object,
 * while click passes k, i and m on every call.
 */
package com.skplanet.tad.impl;

import android.content.Context;

import com.skplanet.tad.AdNative;
import com.skplanet.tad.NativeAd;
import com.skplanet.tad.NativeProductAd;
import com.skplanet.tad.controller.i;

import java.util.List;

public class d extends NativeProductAd {
    public CharSequence a;
    public List b;
    public CharSequence c;
    public NativeAd.Image d;
    public CharSequence e;
    public CharSequence f;
    public CharSequence g;
    public CharSequence h;
    public String i;
    public String j;
    public String k;
    public String[] m;

    /**
     * Turns true only after the listener is called, so an impression reported while no listener is
     * set can still be sent later.
     */
    private boolean o = false;

    private AdNative n;

    public i l;

    public d(AdNative adRequest, i listener) {
        this.n = adRequest;
        this.l = listener;
    }

    @Override
    public CharSequence getHeadline() {
        return a;
    }

    @Override
    public List getImages() {
        return b;
    }

    @Override
    public CharSequence getBody() {
        return c;
    }

    @Override
    public CharSequence getCallToAction() {
        return e;
    }

    @Override
    public CharSequence getStore() {
        return f;
    }

    @Override
    public CharSequence getPrice() {
        return g;
    }

    @Override
    public CharSequence getSalePrice() {
        return h;
    }

    @Override
    public NativeAd.Image getLogo() {
        return d;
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
        // Clicks are forwarded on each call, with no flag limiting them.
        if(l != null) {
            l.a(k, i, m);
        }
    }
}
