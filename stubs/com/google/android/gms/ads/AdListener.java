// Stand-in for the Mobile Ads SDK's banner listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
