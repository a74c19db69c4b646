/*
 * Rebuilds a VersionParcelable from a SafeParcel-format parcel by reading the object header and
 * then scanning fields until the object's end.
 */
package app.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VersionCreator implements Parcelable.Creator<VersionParcelable> {
    @Override
    public final VersionParcelable createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Stays 0 when the parcel has no field 1.
        int version = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                version = SafeParcelReader.readInt(parcel, header);
            } else {
                // Unknown fields are skipped so their bytes do not shift the fields that follow.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Checks that reading stopped exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new VersionParcelable(version);
    }

    @Override
    public final VersionParcelable[] newArray(int n) {
        return new VersionParcelable[n];
    }
}
