// A stand-in for the Mobile Ads SDK's internal class kt2 (the recorder of ads events), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class kt2 {
    public void b(String event) {
        Log.i("Ads", event);
    }
}
