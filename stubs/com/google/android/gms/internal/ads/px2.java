// A stand-in for the Mobile Ads SDK's internal class px2 (signal service helpers), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.pm.PackageManager;

public final class px2 {
    // The app's version code, which the signal service is started with.
    public static int b(Context context, nw2 service) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            service.c(0, 0, e);
            return 0;
        }
    }
}
