/*
 * Stand-in for the ad service's SDK, which no registry here serves and which is not rebuilt: only
 * the members that the app calls. No ad ever loads, so no listener method is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
