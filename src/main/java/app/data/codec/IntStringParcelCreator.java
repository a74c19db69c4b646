package app.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import d.f.a.n.f.b_2;

public final class IntStringParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int b = b_2.b(parcel);
        String s = null;
        String s1 = null;
        String s2 = null;
        int versionCode = 0;
        while (parcel.dataPosition() < b) {
            int n = parcel.readInt();
            switch ((char) n) {
                default:
                    b_2.r(parcel, n);
                    break;
                case 5:
                    s2 = b_2.e(parcel, n);
                    break;
                case 4:
                    s1 = b_2.e(parcel, n);
                    break;
                case 3:
                    s = b_2.e(parcel, n);
                    break;
                case 2:
                    versionCode  = b_2.o(parcel, n);
                    break;
            }
        }
        b_2.h(parcel, b);
        return new IntStringData(versionCode, s, s1, s2);
    }

    @Override
    public final Object[] newArray(int n) {
        return new IntStringData[n];
    }
}
