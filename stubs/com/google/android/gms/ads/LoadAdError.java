// Stand-in for the Mobile Ads SDK's load error (com.google.android.gms.ads.LoadAdError); the blank-ad network never fails.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
}
