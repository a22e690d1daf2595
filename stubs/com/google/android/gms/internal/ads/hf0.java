// A stand-in for the Mobile Ads SDK's internal class hf0 (the background executor), compile-only: nothing runs it.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class hf0 {
    public static final Executor a = Executors.newCachedThreadPool();
}
