// A stand-in for the Mobile Ads SDK's internal class ye0 (the version info of the ads SDK), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public final class ye0 {
    public String l;
    public boolean o;
}
