package app.adsclient;

import com.google.android.gms.internal.ads.nq;

/**
 * The ads flags' values. No flag is served from a server, so each flag has its default value.
 */
public final class FlagStore
{
    private static final FlagStore INSTANCE = new FlagStore();

    public static FlagStore getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns the flag's defaultValue field as it is, for every flag and on every call.
     */
    public Object get(nq flag)
    {
        return flag.defaultValue;
    }
}
