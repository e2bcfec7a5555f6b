/*
 * Lazily creates one process-wide holder for a Volley request queue and an image loader backed by
 * BitmapLruCache. Only the first caller's context is kept, and the queue is built from its
 * application context.
 */
package com.brabelor.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyManager {
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private static VolleyManager instance;
    private static Context appContext;

    private VolleyManager(Context context) {
    	// This must be set before getRequestQueue runs on the next line, because that method reads
    	// it.
    	appContext = context;
        this.requestQueue = this.getRequestQueue();
        this.imageLoader = new ImageLoader(this.requestQueue, new BitmapLruCache(BitmapLruCache.estimateCacheSize(context)));
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * of later calls is ignored.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if(instance == null) {
            instance = new VolleyManager(context);
        }

        return instance;
    }

    public RequestQueue getRequestQueue() {
        if(this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }

        return this.requestQueue;
    }

    public void add(Request request) {
        this.getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }
}
