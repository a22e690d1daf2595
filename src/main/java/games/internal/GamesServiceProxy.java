/*
 * Sends games service calls across binder by writing each method's arguments into a request parcel
 * and transacting with a fixed code. Every void method goes through transactOneway. getIntent and
 * getExtras instead call transact, read one parcelable from the returned parcel and then recycle
 * it.
 */
package games.internal;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BaseProxy;
import ipc.ParcelHelper;

/**
 * Proxy to `IGamesService`.
 */
public final class GamesServiceProxy extends BaseProxy implements GamesService {
	/**
	 * Package-private, so proxies can be created only from within games.internal.
	 */
	GamesServiceProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.games.internal.IGamesService");
	}

	@Override
	public void setBinderWithExtras(IBinder iBinder, Bundle bundle) throws RemoteException {
		Parcel parcel = obtainParcel();
		// The binder is written first and the bundle second; this order is the wire layout for
		// code 5005.
		parcel.writeStrongBinder(iBinder);
		ParcelHelper.writeParcelable(parcel, bundle);
		transactOneway(5005, parcel);
	}

	@Override
	public void setTimestamp(long ts) throws RemoteException {
		Parcel parcel = obtainParcel();
		parcel.writeLong(ts);
		transactOneway(5001, parcel);
	}

	@Override
	public void registerClient(GamesClient gamesClient, long pid) throws RemoteException {
		Parcel parcel = obtainParcel();
		ParcelHelper.writeInterface(parcel, gamesClient);
		parcel.writeLong(pid);
		transactOneway(15501, parcel);
	}

	@Override
	public void registerCallbacks(GamesCallbacks gamesCallbacks, String packageName, long pid, String extra) throws RemoteException {
		Parcel parcel = obtainParcel();
		// Writes the callbacks, the package name, the long and the extra string in that order for
		// code 7002.
		ParcelHelper.writeInterface(parcel, gamesCallbacks);
		parcel.writeString(packageName);
		parcel.writeLong(pid);
		parcel.writeString(extra);
		transactOneway(7002, parcel);
	}

	@Override
	public void requestPage(GamesCallbacks callbacks, String first, String second, int start, int count) throws RemoteException {
		Parcel parcel = this.obtainParcel();
		ParcelHelper.writeInterface(parcel, callbacks);
		parcel.writeString(first);
		parcel.writeString(second);
		parcel.writeInt(start);
		parcel.writeInt(count);
		transactOneway(8001, parcel);
	}

	@Override
	public void unregisterCallbacks(GamesCallbacks callbacks) throws RemoteException {
		Parcel parcel = this.obtainParcel();
		ParcelHelper.writeInterface(parcel, callbacks);
		transactOneway(5002, parcel);
	}

	@Override
	public void disconnect() throws RemoteException {
		// disconnect sends an empty request parcel, so code 5006 alone identifies the call.
		transactOneway(5006, this.obtainParcel());
	}

	@Override
	public Intent getIntent(String name, int first, int second) throws RemoteException {
		Parcel parcel = this.obtainParcel();
		parcel.writeString(name);
		parcel.writeInt(first);
		parcel.writeInt(second);
		// parcel is reassigned to the reply that transact returns, and the Intent is read from
		// that reply.
		parcel = this.transact(18001, parcel);
		Intent intent = ParcelHelper.readParcelable(parcel, Intent.CREATOR);
		// The reply is recycled only after the Intent has been read out of it; recycling it first
		// would leave nothing to decode.
		parcel.recycle();
		return intent;
	}

	@Override
	public Bundle getExtras() throws RemoteException {
		// 5004 sends no arguments and reads a single Bundle back from the reply.
		Parcel parcel = this.transact(5004, this.obtainParcel());
		Bundle bundle = ParcelHelper.readParcelable(parcel, Bundle.CREATOR);
		parcel.recycle();
		return bundle;
	}
}
