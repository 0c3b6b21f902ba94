// Plain stand-in for the Google Mobile Ads SDK's InterstitialAd, which no registry serves here.
// An ad never loads: isLoaded() is always false, so every control that checks it acts at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // nothing to load
    }

    public void setAdListener(AdListener adListener) {
        // never called back, since no ad is ever shown
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
