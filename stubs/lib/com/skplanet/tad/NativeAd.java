// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the types and members this project calls, with no ad service behind them.
package com.skplanet.tad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

public abstract class NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract List getImages();

    public abstract void impression(Context context);

    public abstract void click(Context context);

    public static abstract class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
