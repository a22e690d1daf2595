package status;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The status handed to the Play Games callback 19001 with its status code.
 * No caller reads its fields, so it keeps none: it reads past the safe parcel the service writes and writes an
 * empty one.
 */
public final class StatusParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StatusParcel> CREATOR = new Parcelable.Creator<StatusParcel>() {
        @Override
        public StatusParcel createFromParcel(Parcel parcel) {
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new StatusParcel();
        }

        @Override
        public StatusParcel[] newArray(int size) {
            return new StatusParcel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
