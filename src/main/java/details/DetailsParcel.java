package details;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The details handed to the Play Games callback 5032.
 * No caller reads its fields, so it keeps none: it reads past the safe parcel the service writes and writes an
 * empty one.
 */
public final class DetailsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<DetailsParcel> CREATOR = new Parcelable.Creator<DetailsParcel>() {
        @Override
        public DetailsParcel createFromParcel(Parcel parcel) {
            // Moving to the end position that validateObjectHeader returns skips every field and
            // leaves the parcel where the next argument starts.
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new DetailsParcel();
        }

        @Override
        public DetailsParcel[] newArray(int size) {
            return new DetailsParcel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This writes an empty object: a header whose length finishObjectHeader fills in, so a
        // reader can jump past it.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
