package app.adsclient;

import com.google.android.gms.internal.ads.me0;

/**
 * The ads client's shared services.
 */
public final class ClientServices
{
    /**
     * Created once when the class loads. getUtil() always returns this same object.
     */
    private static final me0 UTIL = new me0();

    public static me0 getUtil()
    {
        return UTIL;
    }
}
