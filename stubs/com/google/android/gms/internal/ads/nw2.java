// A stand-in for the Mobile Ads SDK's internal class nw2 (the logger of signal events), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executor;

public final class nw2 {
    private static final String TAG = "AdsSignals";

    public static nw2 a(Context context, Executor executor, boolean enabled) {
        return new nw2();
    }

    public void c(int code, long elapsedMs, Exception error) {
        Log.w(TAG, "event " + code + " after " + elapsedMs + " ms", error);
    }

    public void d(int code, long elapsedMs) {
        Log.i(TAG, "event " + code + " after " + elapsedMs + " ms");
    }

    public void e(int code, long elapsedMs, String message) {
        Log.w(TAG, "event " + code + " after " + elapsedMs + " ms: " + message);
    }
}
