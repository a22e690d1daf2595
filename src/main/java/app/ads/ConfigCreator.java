/*
 * Rebuilds a ConfigParcel from the SafeParcel layout that ConfigParcel.writeToParcel produces,
 * reading fields by id rather than by position.
 */
package app.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConfigCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        // end is the offset where this object's data stops; each local keeps its default (null,
        // false or 0) if its id never appears.
        int end = SafeParcelReader.validateObjectHeader(in);
        String label = null;
        boolean f1 = false;
        boolean f2 = false;
        boolean f3 = false;
        float alpha = 0f;
        int position = 0;
        boolean f4 = false;
        boolean f5 = false;
        boolean visibility = false;
        while (in.dataPosition() < end) {
            int tag = SafeParcelReader.readHeader(in);
            // Ids map to constructor arguments in order: 2 enabled, 3 visible, 4 label, 5
            // clickable, 6 alpha, 7 position, 8 fullscreen, 9 cancelable, 10 autoRefresh. Other
            // ids are skipped, so extra fields are read past without failing.
            switch (SafeParcelReader.getFieldId(tag)) {
                case 2:
                    f1 = SafeParcelReader.readBoolean(in, tag);
                    break;
                case 3:
                    f2 = SafeParcelReader.readBoolean(in, tag);
                    break;
                case 4:
                    label = SafeParcelReader.createString(in, tag);
                    break;
                case 5:
                    f3 = SafeParcelReader.readBoolean(in, tag);
                    break;
                case 6:
                    alpha = SafeParcelReader.readFloat(in, tag);
                    break;
                case 7:
                    position = SafeParcelReader.readInt(in, tag);
                    break;
                case 8:
                    f4 = SafeParcelReader.readBoolean(in, tag);
                    break;
                case 9:
                    f5 = SafeParcelReader.readBoolean(in, tag);
                    break;
                case 10:
                    visibility = SafeParcelReader.readBoolean(in, tag);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, tag);
            }
        }
        // Checks that reading stopped exactly at end before the object is built.
        SafeParcelReader.ensureAtEnd(in, end);
        return new ConfigParcel(f1, f2, label, f3, alpha, position, f4, f5, visibility);
    }

    /**
     * Returns an array of nulls of the given length.
     */
    @Override
    public final Object[] newArray(int size) {
        return new ConfigParcel[size];
    }
}
