// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the types and members this project calls, with no ad service behind them.
package com.skplanet.tad;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getAdvertiser();

    public abstract NativeAd.Image getLogo();
}
