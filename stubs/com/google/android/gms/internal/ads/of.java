// A stand-in for the Mobile Ads SDK's internal class of (the click and view signals), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public interface of {
    void a(MotionEvent event);

    void b(View view);

    void c(StackTraceElement[] stack);

    String d(Context context, View view, Activity activity);

    String e(Context context);

    void f(int x, int y, int toolType);

    String g(Context context, String text, View view);

    String h(Context context, String text, View view, Activity activity);
}
