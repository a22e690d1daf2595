/*
 * Pairs a bi0 with an lg0; create() fills them with new bi0 and wg0 instances, and the latter fits
 * the lg0 field because wg0 is an lg0.
 */
package app.ads;

import com.google.android.gms.internal.ads.bi0;
import com.google.android.gms.internal.ads.lg0;
import com.google.android.gms.internal.ads.wg0;

public final class ServiceBundle
{
    public final bi0 primary;
    public final lg0 secondary;

    public ServiceBundle(bi0 primary, lg0 secondary)
    {
        this.primary = primary;
        this.secondary = secondary;
    }

    public static ServiceBundle create()
    {
        bi0 primary = new bi0();
        wg0 secondary = new wg0();
        return new ServiceBundle(primary, secondary);
    }
}
