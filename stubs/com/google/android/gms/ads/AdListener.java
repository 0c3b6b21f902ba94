// Plain stand-in for the Google Mobile Ads SDK's AdListener, which no registry serves here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
