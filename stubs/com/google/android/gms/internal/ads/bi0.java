// A stand-in for the Mobile Ads SDK's internal class bi0 (the first service of a service bundle), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public final class bi0 {
}
