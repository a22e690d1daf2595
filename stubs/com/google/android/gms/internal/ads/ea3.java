// A stand-in for the Mobile Ads SDK's internal class ea3 (a future result), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import java.util.concurrent.CompletableFuture;

public class ea3 extends CompletableFuture<Object> {
}
