// Stand-in for the AdMob mediation adapter (com.google.ads.mediation.admob.AdMobAdapter): names the network of the extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
