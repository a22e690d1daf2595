// A stand-in for the Mobile Ads SDK's internal class ws2 (the builder of an ads settings event), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public final class ws2 {
    private boolean successful;

    public void Q0(boolean successful) {
        this.successful = successful;
    }

    public String l() {
        return "app settings loaded: " + successful;
    }
}
