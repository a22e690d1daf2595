/*
 * Abstract BaseGmsClient subclass whose constructor passes the context, looper, service id and
 * both connection callbacks on to BaseGmsClient.
 */
package app.ads;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class ServiceClient extends BaseGmsClient
{


    protected ServiceClient(Context context, Looper looper, int gCoreServiceId, BaseGmsClient.BaseConnectionCallbacks connectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener connectionFailedListener, String realClientName)
    {
        super(context, looper, gCoreServiceId, connectionCallbacks, connectionFailedListener, null);
    }
}
