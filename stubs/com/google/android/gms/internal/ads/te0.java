// A stand-in for the Mobile Ads SDK's internal class te0 (the ads logger), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class te0 {
    public static void h(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
