/*
 * Immutable name and value pair with an ordering number; it can be passed between Android
 * components as a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model nome/valor para POJO
 */
public class NamedValue implements Parcelable {
    public final String name;
    public final String value;
    public final int order;

    public NamedValue(String name, String value, int order) {
        this.name = name;
        this.value = value;
        this.order = order;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes name, then value, then order; the Parcel constructor reads in this same order, so
     * both must change together.
     */
    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(value);
        parcel.writeInt(order);
    }

    /**
     * Used by CREATOR; it reads from the Parcel's current position, which must be at the start of
     * this object's data.
     */
    public NamedValue(Parcel in) {
        name = in.readString();
        value = in.readString();
        order = in.readInt();
    }

    public static final Creator<NamedValue> CREATOR = new Creator<NamedValue>() {
        @Override public NamedValue createFromParcel(Parcel in) {
            return new NamedValue(in);
        }

        @Override public NamedValue[] newArray(int i) {
            return new NamedValue[i];
        }
    };
}
