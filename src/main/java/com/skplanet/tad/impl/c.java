/*
 * Carries the fields of a content native ad and forwards impression and click events to a listener
 * of type i. Its public fields are set directly, and the getters return them as they are.
 * Impression passes h to the listener at most once per object, while click passes i, g and k on
 * every call.
 */
package com.skplanet.tad.impl;

import android.content.Context;

import com.skplanet.tad.AdNative;
import com.skplanet.tad.NativeAd;
import com.skplanet.tad.NativeContentAd;
import com.skplanet.tad.controller.i;

import java.util.List;

public class c extends NativeContentAd {
    public CharSequence a;
    public List b;
    public CharSequence c;
    public NativeAd.Image d;
    public CharSequence e;
    public CharSequence f;
    public String g;
    public String h;
    public String i;
    public String[] k;

    /**
     * Becomes true only once the listener has been called, so an impression reported with no
     * listener stays pending.
     */
    private boolean m = false;

    private AdNative l;

    public i j;

    public c(AdNative adRequest, i listener) {
        this.l = adRequest;
        this.j = listener;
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
    public CharSequence getAdvertiser() {
        return f;
    }

    @Override
    public NativeAd.Image getLogo() {
        return d;
    }

    // Reports the impression only once
    @Override
    public final void impression(Context context) {
        if(!m) {
            if(j != null) {
                j.a(h);
                m = true;
            }
        }
    }

    @Override
    public final void click(Context context) {
        // Every click made while a listener is present is forwarded, because no once-only flag
        // guards this path.
        if(j != null) {
            j.a(i, g, k);
        }
    }
}
