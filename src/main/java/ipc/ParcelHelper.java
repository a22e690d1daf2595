/*
 * Keeps the wire layout that proxies and stubs agree on: a nullable Parcelable is an int flag, 0
 * for null and 1 for present, followed by its own data; a boolean is an int; an interface is its
 * binder.
 */
package ipc;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads and writes binder call arguments: a Parcelable goes after an int flag telling whether it is there.
 */
public final class ParcelHelper {

    private ParcelHelper() {}

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // A 0 flag means nothing follows, so null comes back and nothing beyond the flag is read.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        writeParcelable(parcel, value, 0);
    }

    public static void writeReturnParcelable(Parcel reply, Parcelable value) {
        // Replies pass PARCELABLE_WRITE_RETURN_VALUE, the flag Android uses when an object is
        // written as a return value.
        writeParcelable(reply, value, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static void writeInterface(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    private static void writeParcelable(Parcel parcel, Parcelable value, int flags) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, flags);
    }
}
