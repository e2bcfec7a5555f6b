package com.brabelor.api;

import android.content.Context;

import com.android.volley.p;
import com.android.volley.s;
import com.android.volley.toolbox.ab;
import com.android.volley.toolbox.m;

public class VolleyManager {
    private s requestQueue;
    private m imageLoader;
    private static VolleyManager instance;
    private static Context appContext;

    private VolleyManager(Context context) {
    	appContext = context;
        this.requestQueue = this.getRequestQueue();
        this.imageLoader = new m(this.requestQueue, new BitmapLruCache(BitmapLruCache.estimateCacheSize(context)));
    }

    public static synchronized VolleyManager getInstance(Context context) {
        if(instance == null) {
            instance = new VolleyManager(context);
        }

        return instance;
    }

    public s getRequestQueue() {
        if(this.requestQueue == null) {
            this.requestQueue = ab.a(appContext.getApplicationContext());
        }

        return this.requestQueue;
    }

    public void add(p request) {
        this.getRequestQueue().a(request);
    }

    public m getImageLoader() {
        return this.imageLoader;
    }
}
