// A stand-in for the Mobile Ads SDK's internal class nq (a flag with its default value), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public final class nq {
    public final Object defaultValue;

    nq(Object defaultValue) {
        this.defaultValue = defaultValue;
    }
}
