/*
 * Receives qx2 callbacks for an AdSignals and forwards them to its signalService: a goes to e with
 * the message, and f goes to d. Each passes the milliseconds since the given start, so a start of
 * 1000 read at 1250 sends 250.
 */
package app.ads;

import com.google.android.gms.internal.ads.nw2;
import com.google.android.gms.internal.ads.qx2;

final class SignalListener implements qx2
{
    final AdSignals outer;

    @Override
    public final void a(int errorCode, long startTimeMs, String message)
    {
        long elapsed = System.currentTimeMillis() - startTimeMs;
        nw2 service = AdSignals.getSignalService(outer);
        service.e(errorCode, elapsed, message);
    }

    @Override
    public final void f(int code, long startTimeMs)
    {
        long elapsed = System.currentTimeMillis() - startTimeMs;
        nw2 service = AdSignals.getSignalService(outer);
        service.d(code, elapsed);
    }

    SignalListener(AdSignals outerAdSignals)
    {
        this.outer = outerAdSignals;
    }
}
