/*
 * Holds an immutable pair of scan and wait durations in milliseconds, which the schedulers compare
 * by value, log and send through a Parcel.
 */
package beacon.scan;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScanPeriodData implements Parcelable {
    public final long scanPeriodMillis;
    public final long waitTimeMillis;

    public ScanPeriodData(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass test admits only an exact ScanPeriodData; two instances are equal when both
        // durations match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ScanPeriodData that = (ScanPeriodData) o;
        if (scanPeriodMillis != that.scanPeriodMillis) {
            return false;
        }
        return waitTimeMillis == that.waitTimeMillis;
    }

    @Override
    public int hashCode() {
        // Folds each long's high and low 32 bits, as Long.hashCode does, and combines the two with
        // 31; for example, 1100/0 gives 31 × 1100 + 0 = 34100.
        int result = (int) (this.scanPeriodMillis ^ this.scanPeriodMillis >>> 32);
        result = 31 * result + (int) (this.waitTimeMillis ^ this.waitTimeMillis >>> 32);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ScanPeriodData{");
        sb.append("scanPeriodMillis=").append(scanPeriodMillis);
        sb.append(", waitTimeMillis=").append(waitTimeMillis);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The scan length is written first, then the wait; createFromParcel reads in the same
        // order, and changing either side alone would swap the two durations.
        dest.writeLong(scanPeriodMillis);
        dest.writeLong(waitTimeMillis);
    }

    public static final Parcelable.Creator<ScanPeriodData> CREATOR = new Parcelable.Creator<ScanPeriodData>() {
        public ScanPeriodData createFromParcel(Parcel source) {
            long scanPeriodMillis = source.readLong();
            long waitTimeMillis = source.readLong();
            return new ScanPeriodData(scanPeriodMillis, waitTimeMillis);
        }

        public ScanPeriodData[] newArray(int size) {
            return new ScanPeriodData[size];
        }
    };
}
