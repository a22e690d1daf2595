package app.ads;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class ServiceClient extends BaseGmsClient
{


    protected ServiceClient(Context context, Looper looper, int flags, BaseGmsClient.BaseConnectionCallbacks connectionCallbacks , BaseGmsClient.BaseOnConnectionFailedListener connectionFailedListener, String str)
    {
        super(context, looper, flags, connectionCallbacks, connectionFailedListener, null);
    }
}
