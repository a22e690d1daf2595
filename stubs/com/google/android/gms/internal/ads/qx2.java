// A stand-in for the Mobile Ads SDK's internal class qx2 (the listener of the signal service), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public interface qx2 {
    void a(int errorCode, long startTimeMs, String message);

    void f(int code, long startTimeMs);
}
