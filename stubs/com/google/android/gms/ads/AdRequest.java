/*
 * Stand-in for the ad service's SDK, which no registry here serves and which is not rebuilt: only
 * the members that the app calls.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
