// A stand-in for the Mobile Ads SDK's internal class rf (the default signal collector), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class rf extends lf {
    private rf(String version) {
        super(version);
    }

    public static rf y(String version, Context context, boolean fast, int mode) {
        return new rf(version);
    }
}
