/*
 * Answers IGamesClient transaction 1001 by calling getSessionBinder and returning its result; any
 * other code returns false.
 */
package games.internal;

import android.os.Parcel;

import ipc.BaseStub;
import ipc.ParcelHelper;

/**
 * Binder stub that answers the `IGamesClient` protocol through {@link GamesClient}.
 */
public abstract class GamesClientStub extends BaseStub implements GamesClient {
	public GamesClientStub() {
		super("com.google.android.gms.games.internal.IGamesClient");
	}

	@Override
	protected final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply, int flags) {
		if (code == 1001) {
			BundleBinder sessionBinder = getSessionBinder();
			// The no-exception marker must come before the returned parcelable, because a binder
			// caller reads the exception header first.
			reply.writeNoException();
			ParcelHelper.writeReturnParcelable(reply, sessionBinder);
			return true;
		}

		else {
			return false;
		}
	}
}
