// Stand-in for the Mobile Ads SDK's error (com.google.android.gms.ads.AdError); the blank-ad network never fails.
package com.google.android.gms.ads;

public class AdError {
}
