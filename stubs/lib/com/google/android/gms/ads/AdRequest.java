// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an AAR no Maven class path takes:
// only the members this project calls; it loads and shows no ads.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
