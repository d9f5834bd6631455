/*
 * Stand-in for the ad service's SDK, which no registry here serves and which is not rebuilt: only
 * the members that the app calls. There is no ad service behind it, so no ad ever loads and
 * isLoaded() stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing, whereas the SDK displays a loaded interstitial.
     */
    public void show() {
    }
}
