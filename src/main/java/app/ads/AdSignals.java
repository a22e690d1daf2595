/*
 * Implements `of` by forwarding each call to a delegate: an rf.y result held in initialSignals for
 * mode 1, or an lf.i result held in remoteSignals for mode 2, chosen by FlagStore flags read in
 * the constructor. run(), called inline or passed to hf0.a.execute, builds the delegate, then
 * releases initLatch and clears context and signalParams. Events from a() and f() that arrive
 * before a delegate exists wait in pendingEvents and are replayed in order before the next
 * forwarded call. c, e, g and h, and d when wq.n8 is set, wait on initLatch first.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.hf0;
import com.google.android.gms.internal.ads.jy2;
import com.google.android.gms.internal.ads.lf;
import com.google.android.gms.internal.ads.me0;
import com.google.android.gms.internal.ads.nq;
import com.google.android.gms.internal.ads.nw2;
import com.google.android.gms.internal.ads.of;
import com.google.android.gms.internal.ads.px2;
import com.google.android.gms.internal.ads.rf;
import com.google.android.gms.internal.ads.te0;
import com.google.android.gms.internal.ads.wq;
import com.google.android.gms.internal.ads.ye0;

import app.adsclient.ClientServices;
import app.adsclient.FlagStore;
import app.adsutil.ViewUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class AdSignals implements Runnable, of
{
    /**
     * One-element arrays hold a MotionEvent from a(), and three-element arrays hold the Integers
     * from f(); flushPendingEvents tells them apart by length.
     */
    private final List pendingEvents = new Vector();
    private final AtomicReference initialSignals = new AtomicReference();
    /**
     * Stays set even after run() falls back to mode 1, but is then no longer read.
     */
    private final AtomicReference remoteSignals = new AtomicReference();
    /**
     * appContext and initialParams outlive run(), which nulls context and signalParams; the
     * executor task started in run() may run later, so it reads these instead.
     */
    private final Context appContext;
    /**
     * Counted down only in run()'s finally block, so waiters are released whether the delegate was
     * built, fell back or threw.
     */
    final CountDownLatch initLatch = new CountDownLatch(1);
    protected boolean remoteEnabled;
    private final ye0 initialParams;
    private final boolean useServiceSignals;
    private final boolean primaryFirst;
    private final nw2 signalService;
    private final Executor executor = Executors.newCachedThreadPool();
    private final boolean retryOnFail;
    /**
     * Only ever 1 or 2: wq.M1 picks 2 when set, and run() lowers it to 1 when mode 2 fails.
     */
    private int signalMode;
    private ye0 signalParams;
    private Context context;

    public AdSignals(Context ctx, ye0 params)
    {
        this.context = ctx;
        this.appContext = ctx;
        this.signalParams = params;
        this.initialParams = params;
        boolean useService = useServiceSignals = (Boolean)FlagStore.getInstance().get(wq.N1);
        signalService = nw2.a(ctx, executor, useService);
        primaryFirst = (Boolean)FlagStore.getInstance().get(wq.K1);
        retryOnFail = (Boolean)FlagStore.getInstance().get(wq.O1);
        if ((Boolean)FlagStore.getInstance().get(wq.M1))
        {
            signalMode = 2;
        }
        else
        {
            signalMode = 1;
        }

        // With wq.L2 clear, initRemoteSignals runs here; with it set, run() calls it instead.
        if (!(Boolean)FlagStore.getInstance().get(wq.L2))
        {
            remoteEnabled = initRemoteSignals();
        }
        // If wq.F2 is set or me0.w() returns true, run() goes to hf0.a.execute and the constructor
        // returns at once; otherwise run() finishes on this thread, so initLatch is already zero
        // afterwards.
        if ((Boolean)FlagStore.getInstance().get(wq.F2)) {
            hf0.a.execute(this);
            return;
        }
        ClientServices.getUtil();
        if (me0.w()) {
            hf0.a.execute(this);
            return;
        }
        run();
    }

    /**
     * Returns null until run() has stored the delegate for the effective mode.
     */
    private final of getActiveSignals()
    {
        int mode = getSignalMode();
        if (mode == 2)
        {
            return (of)remoteSignals.get();
        } else {
            return (of)initialSignals.get();
        }
    }

    /**
     * Does nothing while the buffer is empty or no delegate exists, so events stay queued until
     * one does.
     */
    private final void flushPendingEvents()
    {
        of signals = getActiveSignals();
        if (!pendingEvents.isEmpty() && signals != null) {
            for (Object[] event : (List<Object[]>) pendingEvents) {
                int len = event.length;
                if (len == 1) {
                    signals.a((MotionEvent) event[0]);
                } else if (len == 3) {
                    signals.f(
                            (Integer) event[0],
                            (Integer) event[1],
                            (Integer) event[2]
                    );
                }
            }
            pendingEvents.clear();
        }
    }

    private final void initDefaultSignals(boolean fastMode)
    {
        rf localSignals = rf.y(signalParams.l, toApplicationContext(context), fastMode, signalMode);
        initialSignals.set(localSignals);
    }

    private static final Context toApplicationContext(Context context)
    {
        Context app = context.getApplicationContext();
        if (app == null) {
            return context;
        }
        return app;
    }

    /**
     * Flushing first keeps buffered events ahead of this one; with no delegate, the event is
     * queued instead.
     */
    public final void a(MotionEvent event)
    {
        of signals = getActiveSignals();
        if (signals != null) {
            flushPendingEvents();
            signals.a(event);
        } else {
            pendingEvents.add(new Object[]{event});
        }
    }

    /**
     * Unlike a() and f(), a view passed before a delegate exists is dropped.
     */
    public final void b(View view)
    {
        of signals = getActiveSignals();
        if (signals != null) {
            signals.b(view);
        }
    }

    public final void c(StackTraceElement[] stack)
    {
        if (!awaitInitialization()) {
            return;
        }
        of signals = getActiveSignals();
        if (signals != null) {
            signals.c(stack);
        }
    }

    /**
     * Waits only when wq.n8 is set, so otherwise it can return "" before run() finishes; unlike e
     * and h, it does not replay buffered events. trackView gets 2 here and 4 in h.
     */
    @Override
    public final String d(Context context, View view, Activity activity) {
        nq logFlag = wq.n8;
        boolean showSignals = (Boolean)FlagStore.getInstance().get(logFlag);
        if (showSignals) {
            if (!awaitInitialization()) return "";
            of signals = getActiveSignals();
            nq debugFlag = wq.o8;
            if ((Boolean)FlagStore.getInstance().get(debugFlag)) {
                AdsServices.getViewUtils();
                ViewUtils.trackView(view, 2, null);
            }
            if (signals != null) {
                return signals.d(context, view, activity);
            }
            return "";
        }
        of signals = getActiveSignals();
        nq debugFlag = wq.o8;
        if ((Boolean)FlagStore.getInstance().get(debugFlag)) {
            AdsServices.getViewUtils();
            ViewUtils.trackView(view, 2, null);
        }
        if (signals != null) {
            return signals.d(context, view, activity);
        }
        return "";
    }

    /**
     * Forwards the application context instead of the given one; returns "" on interrupt or with
     * no delegate.
     */
    @Override
    public final String e(Context context) {
        if (!awaitInitialization()) return "";
        of signals = getActiveSignals();
        if (signals != null) {
            flushPendingEvents();
            return signals.e(toApplicationContext(context));
        }
        return "";
    }

    public final void f(int w, int h, int m)
    {
        of signals = getActiveSignals();
        if (signals != null) {
            flushPendingEvents();
            signals.f(w, h, m);
        } else {
            pendingEvents.add(new Object[]{w, h, m});
        }
    }

    @Override
    public final String g(Context context, String text, View view) {
        return h(context, text, view, null);
    }

    @Override
    public final String h(Context context, String text, View view, Activity activity) {
        if (!awaitInitialization()) return "";
        of signals = getActiveSignals();
        nq debugFlag = wq.o8;
        if ((Boolean)FlagStore.getInstance().get(debugFlag)) {
            AdsServices.getViewUtils();
            ViewUtils.trackView(view, 4, null);
        }
        if (signals != null) {
            flushPendingEvents();
            return signals.h(toApplicationContext(context), text, view, activity);
        }
        return "";
    }

    /**
     * The SignalListener handed to jy2 forwards its callbacks to signalService; jy2's d(1) result
     * becomes remoteEnabled.
     */
    protected final boolean initRemoteSignals()
    {
        Context ctx = context;
        nw2 signalService = this.signalService;
        SignalListener listener = new SignalListener(this);
        Context ctxCopy = context;
        int version = px2.b(ctx, signalService);
        nq flag = wq.L1;
        boolean flagVal = (Boolean)FlagStore.getInstance().get(flag);
        return new jy2(ctxCopy, version, listener, flagVal).d(1);
    }

    /**
     * On interrupt it logs through te0.h and returns false, and callers then skip the delegate.
     */
    public final boolean awaitInitialization() {
        try {
            initLatch.await();
            return true;
        } catch (InterruptedException e) {
            te0.h("Interrupted during GADSignals creation.", e);
            return false;
        }
    }

    @Override
    public final void run() {
        try {
            nq flag = wq.L2;
            if ((Boolean)FlagStore.getInstance().get(flag)) {
                remoteEnabled = initRemoteSignals();
            }
            // True only when signalParams.o is true and wq.I0 is clear; o true with I0 set gives
            // false.
            boolean adFirst = signalParams.o;
            nq adFirstFlag = wq.I0;
            boolean adFirstVal = (Boolean)FlagStore.getInstance().get(adFirstFlag);
            boolean useAdFirst = !adFirstVal && adFirst;
            // Uses the effective mode: primaryFirst set with remoteEnabled false takes this branch
            // even when signalMode is 2.
            int mode = getSignalMode();
            if (mode == 1) {
                initDefaultSignals(useAdFirst);
                // In that case an lf delegate is also built on the executor from initialParams and
                // appContext, and its p() is called. A NullPointerException is reported under code
                // 2027 with the elapsed milliseconds.
                if (signalMode == 2) {
                    executor.execute(() -> {
                        long start = System.currentTimeMillis();
                        try {
                            lf signals = lf.i(
                                    initialParams.l,
                                    toApplicationContext(appContext),
                                    useAdFirst,
                                    useServiceSignals
                            );
                            signals.p();
                        } catch (NullPointerException npe) {
                            long elapsed = System.currentTimeMillis() - start;
                            signalService.c(2027, elapsed, npe);
                        }
                    });
                }
            } else {
                long startTime = System.currentTimeMillis();

                try {
                    lf signals = lf.i(
                            signalParams.l,
                            toApplicationContext(context),
                            useAdFirst,
                            useServiceSignals
                    );
                    remoteSignals.set(signals);
                    // With retryOnFail set and r() false, the mode drops to 1 and an rf delegate
                    // is built, so getActiveSignals switches to initialSignals.
                    if (!retryOnFail || signals.r()) {
                        return;
                    }
                    signalMode = 1;
                    initDefaultSignals(useAdFirst);
                } catch (NullPointerException npe) {
                    signalMode = 1;
                    initDefaultSignals(useAdFirst);
                    long elapsed = System.currentTimeMillis() - startTime;
                    signalService.c(2031, elapsed, npe);
                }
            }
        } finally {
            initLatch.countDown();
            context = null;
            signalParams = null;
        }
    }

    static nw2 getSignalService(AdSignals adSignals)
    {
        return adSignals.signalService;
    }

    /**
     * Example: primaryFirst true, remoteEnabled false and signalMode 2 give 1.
     */
    protected final int getSignalMode() {
        if (primaryFirst && !remoteEnabled) {
            return 1;
        }
        return signalMode;
    }

}
