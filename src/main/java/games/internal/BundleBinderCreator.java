/*
 * Rebuilds a BundleBinder from a safe parcel by reading field headers up to the object's end
 * offset and keeping the bundle and the binder by their field ids.
 */
package games.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BundleBinderCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		Bundle bundle = null;
		IBinder iBinder = null;
		// Fields may arrive in any order, and an absent field stays null, so a parcel holding only
		// field 2 yields a BundleBinder with a null bundle.
		while (parcel.dataPosition() < end) {
			int header = SafeParcelReader.readHeader(parcel);
			switch (SafeParcelReader.getFieldId(header)) {
			case 1:
				bundle = SafeParcelReader.createBundle(parcel, header);
				break;

			case 2:
				iBinder = SafeParcelReader.readIBinder(parcel, header);
				break;

			default:
				SafeParcelReader.skipUnknownField(parcel, header);
			}
		}

		SafeParcelReader.ensureAtEnd(parcel, end);
		return new BundleBinder(bundle, iBinder);
	}

	@Override
	public final Object[] newArray(int size) {
		return new BundleBinder[size];
	}
}
