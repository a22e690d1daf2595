// A stand-in for the Mobile Ads SDK's internal class me0 (client utilities), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.os.Looper;

public final class me0 {
    // Whether the caller runs on the main thread.
    public static boolean w() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
