// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the types and members this project calls, with no ad service behind them.
package com.skplanet.tad.controller;

// The listener a native ad reports its impression and click tracking to.
public interface i {
    void a(String impressionUrl);

    void a(String clickUrl, String landingUrl, String[] trackingUrls);
}
