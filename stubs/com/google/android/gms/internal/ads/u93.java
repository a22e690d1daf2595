// A stand-in for the Mobile Ads SDK's internal class u93 (future helpers), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public final class u93 {
    // A future that already holds the value.
    public static ea3 h(Object value) {
        ea3 future = new ea3();
        future.complete(value);
        return future;
    }
}
