// Stand-in for the Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest).
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        // The blank-ad network serves every request alike: the extras (e.g. "npa") change nothing
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
