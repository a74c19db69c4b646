/*
 * Immutable telemetry reading carried as a Parcelable. equals compares all four fields, using
 * Double.compare for temperature, so NaN equals NaN and 0.0 differs from -0.0. hashCode folds the
 * same four fields. The parcel is a fixed int, double, long, long layout that CREATOR reads back
 * in the same order.
 */
package beacon.parcel;

import android.os.Parcel;
import android.os.Parcelable;

// 就是一个 bean 类: 电池电压(mV)、温度、计数器和运行时间(ms)
public class Telemetry implements Parcelable {
    public final int batteryMv;
    public final double temperature;
    public final long counter;
    public final long uptimeMs;

    public Telemetry(int batteryMv, double temperature, long counter, long uptimeMs) {
        this.batteryMv = batteryMv;
        this.temperature = temperature;
        this.counter = counter;
        this.uptimeMs = uptimeMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Telemetry telemetry = (Telemetry) o;

        if (batteryMv != telemetry.batteryMv) {
            return false;
        }
        if (java.lang.Double.compare(telemetry.temperature, temperature) != 0) {
            return false;
        }
        if (counter != telemetry.counter) {
            return false;
        }
        return uptimeMs == telemetry.uptimeMs;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = batteryMv;
        // Hashing the double's raw bits keeps the hash consistent with Double.compare in equals.
        temp = Double.doubleToLongBits(temperature);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // Each 64-bit value is folded into 32 bits by XORing its high half into its low half; a
        // counter of 2^32 + 1 gives 1 ^ 1 = 0.
        result = 31 * result + (int) (counter ^ (counter >>> 32));
        result = 31 * result + (int) (uptimeMs ^ (uptimeMs >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "telemetry{" +
                "battery(mV)=" + batteryMv +
                ", temp=" + temperature +
                ", counter=" + counter +
                ", uptime(ms)=" + uptimeMs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this layout must be mirrored in CREATOR, since the parcel carries no
        // version marker.
        dest.writeInt(batteryMv);
        dest.writeDouble(temperature);
        dest.writeLong(counter);
        dest.writeLong(uptimeMs);
    }

    public static final Creator<Telemetry> CREATOR = new Creator<Telemetry>() {
        @Override
        public Telemetry createFromParcel(Parcel source) {
            return new Telemetry(
                    source.readInt(),
                    source.readDouble(),
                    source.readLong(),
                    source.readLong());
        }

        @Override
        public Telemetry[] newArray(int size) {
            return new Telemetry[size];
        }
    };
}
