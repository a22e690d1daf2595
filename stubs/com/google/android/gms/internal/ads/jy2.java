// A stand-in for the Mobile Ads SDK's internal class jy2 (the signal service client), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class jy2 {
    private final qx2 listener;

    public jy2(Context context, int version, qx2 listener, boolean enabled) {
        this.listener = listener;
    }

    // Starts the signal service in the given mode. No signal service is installed, so it reports the failure.
    public boolean d(int mode) {
        listener.a(mode, System.currentTimeMillis(), "no signal service");
        return false;
    }
}
