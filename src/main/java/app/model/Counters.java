/*
 * Bundles five integer counters and an enabled flag into an Android Parcelable so the values can
 * travel between components; writeToParcel and the Parcel constructor must agree on field order.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Counters implements Parcelable {

    public int offset;
    public int limit;
    public int capacity;
    public int count;
    public int occupancy;
    public boolean enabled;

    public Counters() {
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order count, capacity, occupancy, limit, offset, enabled, which the
        // Parcel constructor reads back one for one; adding or reordering a field means changing
        // both places.
        dest.writeInt(this.count);
        dest.writeInt(this.capacity);
        dest.writeInt(this.occupancy);
        dest.writeInt(this.limit);
        dest.writeInt(this.offset);
        dest.writeInt(this.enabled ? 1 : 0);
    }

    public static final Parcelable.Creator<Counters> CREATOR = new Parcelable.Creator() {

        public Counters createFromParcel(Parcel in) {
            return new Counters(in);
        }

        public Counters[] newArray(int size) {
            return new Counters[size];
        }

    };

    public Counters(Parcel in) {
        this.count = in.readInt();
        this.capacity = in.readInt();
        this.occupancy = in.readInt();
        this.limit = in.readInt();
        this.offset = in.readInt();
        // The flag travels as an int written as 1 or 0; any value other than 1 reads back as
        // false.
        this.enabled = in.readInt() == 1 ? true : false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOccupancy(int occupancy) {
        this.occupancy = occupancy;
    }
}
