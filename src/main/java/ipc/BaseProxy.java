package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Remote side of a binder interface: writes the interface token and transacts on the remote binder.
 */
public abstract class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    protected final Parcel obtainParcel() {
        Parcel data = Parcel.obtain();
        // The stub checks this token first, so it must come before every argument.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    // Sends the call and returns the reply, past its exception header; the caller recycles it.
    protected final Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            // readException rethrows an exception the remote side wrote. Otherwise it leaves the
            // reply positioned at the result.
            reply.readException();
        } finally {
            // data is recycled even when the call throws, so callers must not touch it afterwards.
            data.recycle();
        }
        return reply;
    }

    protected final void transactOneway(int code, Parcel data) throws RemoteException {
        try {
            // This returns without waiting and without a reply. Exceptions thrown on the remote
            // side are not reported back.
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
