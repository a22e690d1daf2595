package contents;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The contents handed to the Play Games callbacks 12004 and 12017 (a snapshot's data).
 * No caller reads its fields, so it keeps none: it reads past the safe parcel the service writes and writes an
 * empty one.
 */
public final class ContentsParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ContentsParcel> CREATOR = new Parcelable.Creator<ContentsParcel>() {
        @Override
        public ContentsParcel createFromParcel(Parcel parcel) {
            // validateObjectHeader returns the end of the object. Jumping there skips its fields
            // and leaves the parcel at the next argument.
            parcel.setDataPosition(SafeParcelReader.validateObjectHeader(parcel));
            return new ContentsParcel();
        }

        @Override
        public ContentsParcel[] newArray(int size) {
            return new ContentsParcel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This writes a header with no fields. finishObjectHeader fills in the length so a reader
        // can skip the object whole.
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
