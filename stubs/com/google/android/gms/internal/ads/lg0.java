// A stand-in for the Mobile Ads SDK's internal class lg0 (the second service of a service bundle), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

public interface lg0 {
}
