// A stand-in for the Mobile Ads SDK's internal class lg0 (the second service of a service bundle), compile-only: no job reaches it.
package com.google.android.gms.internal.ads;

public interface lg0 {
}
