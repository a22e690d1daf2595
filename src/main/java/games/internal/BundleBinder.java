/*
 * Carries a Bundle and an IBinder across a binder call as a safe parcel. Instances come from a
 * BinderSource or from BundleBinderCreator, and writeToParcel emits field ids 1 and 2, which the
 * creator matches when reading.
 */
package games.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A safe parcel with the fields:
 *    1. Bundle bundle
 *    2. IBinder binder
 */

public final class BundleBinder extends AbstractSafeParcelable {
	public static final Parcelable.Creator<BundleBinder> CREATOR = new BundleBinderCreator();
	private final Bundle bundle;
	private final IBinder binder;

	public BundleBinder(BinderSource source) {
		this.bundle = source.getBundle();
		this.binder = source.binder;
	}

	BundleBinder(Bundle bundle, IBinder binder) {
		this.bundle = bundle;
		this.binder = binder;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		// The start offset from beginObjectHeader must be handed to finishObjectHeader so the
		// object's total length is recorded for the reader's end check.
		int start = SafeParcelWriter.beginObjectHeader(parcel);
		SafeParcelWriter.writeBundle(parcel, 1, this.bundle, false);
		SafeParcelWriter.writeIBinder(parcel, 2, this.binder, false);
		SafeParcelWriter.finishObjectHeader(parcel, start);
	}
}
