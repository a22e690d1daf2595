// A stand-in for the Mobile Ads SDK's internal class lf (the signal collector), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class lf implements of {
    private final String version;
    private int touches;
    private int viewId = View.NO_ID;
    private boolean started;

    lf(String version) {
        this.version = version;
    }

    public static lf i(String version, Context context, boolean fast, boolean useService) {
        lf signals = new lf(version);
        signals.p();
        return signals;
    }

    public final void p() {
        started = true;
    }

    public final boolean r() {
        return started;
    }

    @Override
    public void a(MotionEvent event) {
        touches++;
    }

    @Override
    public void b(View view) {
        viewId = view.getId();
    }

    @Override
    public void c(StackTraceElement[] stack) {
        // the call stack adds nothing to these signals
    }

    @Override
    public String d(Context context, View view, Activity activity) {
        return signals();
    }

    @Override
    public String e(Context context) {
        return signals();
    }

    @Override
    public void f(int x, int y, int toolType) {
        touches++;
    }

    @Override
    public String g(Context context, String text, View view) {
        return signals();
    }

    @Override
    public String h(Context context, String text, View view, Activity activity) {
        return signals();
    }

    // The signals: SDK version, touches seen and the last view the ad was shown in.
    private String signals() {
        return version + ":" + touches + ":" + viewId;
    }
}
