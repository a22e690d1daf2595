// A stand-in for the Mobile Ads SDK's internal class a93 (a function that answers with a future), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public interface a93 {
    ea3 a(Object input) throws Exception;
}
