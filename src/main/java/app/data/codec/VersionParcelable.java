package app.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import d.f.a.n.f.b_2;
import d.h.a.c.f.n.v.a_2;

/**
 * Wrapper to store an int.
 */
public final class VersionParcelable extends a_2 {
    public final int version;

    public static final Parcelable.Creator<VersionParcelable> CREATOR = new VersionCreator();

    public VersionParcelable(int version) {
        this.version = version;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int objHeader = b_2.a(dest);
        int version = this.version;
        // Header of field 1 with a four-byte value.
        dest.writeInt(262145);
        dest.writeInt(version);
        b_2.t(dest, objHeader);
    }
}
