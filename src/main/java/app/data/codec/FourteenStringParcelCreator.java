package app.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

public final class FourteenStringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        String string2 = null;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        String string6 = null;
        String string7 = null;
        String string8 = null;
        String string9 = null;
        String string10 = null;
        String string11 = null;
        String string12 = null;
        String string13 = null;
        String string14 = null;
        String string15 = null;
        while (parcel.dataPosition() < n) {
            int n2 = parcel.readInt();
            switch ((char)n2) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, n2);
                    break;
                }
                case '\u000f': {
                    string15 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u000e': {
                    string14 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\r': {
                    string13 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\f': {
                    string12 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u000b': {
                    string11 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\n': {
                    string10 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\t': {
                    string9 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\b': {
                    string8 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u0007': {
                    string7 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u0006': {
                    string6 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u0005': {
                    string5 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u0004': {
                    string4 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u0003': {
                    string3 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
                case '\u0002': {
                    string2 = SafeParcelReader.createString(parcel, n2);
                    break;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new Barcode.DriverLicense(string2, string3, string4, string5, string6, string7, string8, string9, string10, string11, string12, string13, string14, string15);
    }

    @Override
    public final Object[] newArray(int n) {
        return new Barcode.DriverLicense[n];
    }
}
