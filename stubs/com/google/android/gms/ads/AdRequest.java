/*
 * Stand-in for the ad service's request (the ad service is not rebuilt here): a plain value that
 * AdView.loadAd takes, made by AdRequest.Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
