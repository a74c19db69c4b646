/*
 * Parcels a single int version in SafeParcel format as field 1, to be read back through CREATOR.
 */
package app.data.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Wrapper to store an int.
 */
public final class VersionParcelable extends AbstractSafeParcelable {
    public final int version;

    /**
     * Android looks up this static field by name when it unmarshals the class from a Parcel.
     */
    public static final Parcelable.Creator<VersionParcelable> CREATOR = new VersionCreator();

    public VersionParcelable(int version) {
        this.version = version;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int objHeader = SafeParcelWriter.beginObjectHeader(dest);
        int version = this.version;
        // Header of field 1 with a four-byte value.
        dest.writeInt(262145);
        // The header 262145 equals 4 << 16 | 1, which is a length of four bytes in the high half
        // and field id 1 in the low half.
        dest.writeInt(version);
        // Writes the total size back into the header slot reserved at the start.
        SafeParcelWriter.finishObjectHeader(dest, objHeader);
    }
}
