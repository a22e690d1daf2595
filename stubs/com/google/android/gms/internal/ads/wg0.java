// A stand-in for the Mobile Ads SDK's internal class wg0 (the default second service of a service bundle), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public final class wg0 implements lg0 {
}
