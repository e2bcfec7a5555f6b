// Stand-in for the SK planet T ad SDK (com.skplanet.tad), which is not served by any registry:
// only the members this project calls; it loads and shows no ads, and reports no callbacks.
package com.skplanet.tad;

public class AdRequest {
    public enum ErrorCode { NO_FILL, NETWORK_ERROR, INTERNAL_ERROR, INVALID_REQUEST }
}
