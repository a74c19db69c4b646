/*
 * Rebuilds a Barcode.Email from a SafeParcel-formatted Parcel. It reads the object header, then
 * walks field headers up to the object's end, reading field 2 as an int and fields 3 to 5 as
 * strings. Unknown fields are skipped, and any field that is absent stays 0 or null.
 */
package app.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class IntStringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int b = SafeParcelReader.validateObjectHeader(parcel);
        String s = null;
        String s1 = null;
        String s2 = null;
        int versionCode = 0;
        while (parcel.dataPosition() < b) {
            int n = parcel.readInt();
            // Casting to char keeps the low 16 bits of the field header, which hold the field id.
            switch ((char) n) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, n);
                    break;
                case 5:
                    s2 = SafeParcelReader.createString(parcel, n);
                    break;
                case 4:
                    s1 = SafeParcelReader.createString(parcel, n);
                    break;
                case 3:
                    s = SafeParcelReader.createString(parcel, n);
                    break;
                case 2:
                    versionCode  = SafeParcelReader.readInt(parcel, n);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the end position that the object header gave.
        SafeParcelReader.ensureAtEnd(parcel, b);
        // Fields 3, 4 and 5 go to the constructor in that order, after the version.
        return new Barcode.Email(versionCode, s, s1, s2);
    }

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.Email[n];
    }
}
