// A stand-in for the Mobile Ads SDK's internal class wq (the flags; none is switched on), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public final class wq {
    public static final nq I0 = new nq(false);
    public static final nq K1 = new nq(false);
    public static final nq L1 = new nq(false);
    public static final nq M1 = new nq(false);
    public static final nq N1 = new nq(false);
    public static final nq O1 = new nq(false);
    public static final nq F2 = new nq(false);
    public static final nq L2 = new nq(false);
    public static final nq n8 = new nq(false);
    public static final nq o8 = new nq(false);
}
