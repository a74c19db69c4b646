/*
 * Immutable record of one beacon sighting that can cross process boundaries as a Parcelable: MAC
 * address, signal readings, name, description and data, time, telemetry and Eddystone EID.
 * Identity covers only the MAC address, name, description, data and EID. equals and hashCode
 * ignore rssi, txPower, timestamp and telemetry, so two sightings of one beacon at different
 * strengths compare equal. writeToParcel and CREATOR must write and read the fields in the same
 * order.
 */
package beacon.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.estimote.sdk.MacAddress;
import com.estimote.sdk.internal.Preconditions;

public class BeaconSighting implements Parcelable {

    public final MacAddress macAddress;

    public final int rssi;
    public final int txPower;
    public final String beaconName;
    public final String beaconDescription;
    public final String beaconData;
    public final Long timestamp;
    public final Telemetry telemetry;
    public final EddystoneEid eddystoneEid;

    public BeaconSighting(MacAddress macAddress, int rssi, int txPower,
                          String beaconName, String beaconDescription, String beaconData,
                          Long timestamp,
                          Telemetry telemetry,
                          EddystoneEid eddystoneEid) {
        // Only macAddress is required; every other object field may be null, and equals and
        // hashCode dereference macAddress directly.
        Preconditions.checkNotNull(macAddress, "macAddress == null");

        this.macAddress = macAddress;
        this.rssi = rssi;

        this.txPower = txPower;
        this.beaconName = beaconName;
        this.beaconDescription = beaconDescription;
        this.beaconData = beaconData;
        this.timestamp = timestamp;
        this.telemetry = telemetry;
        this.eddystoneEid = eddystoneEid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BeaconSighting beaconSighting = (BeaconSighting) o;

        if (!macAddress.equals(beaconSighting.macAddress)) {
            return false;
        }
        // Null-safe comparison: two null names match, but null against non-null does not.
        if (beaconName != null ? !beaconName.equals(beaconSighting.beaconName)
                : beaconSighting.beaconName != null) {
            return false;
        }
        if (beaconDescription != null ? !beaconDescription.equals(beaconSighting.beaconDescription)
                : beaconSighting.beaconDescription != null) {
            return false;
        }
        if (eddystoneEid != null ? !eddystoneEid.equals(beaconSighting.eddystoneEid)
                : beaconSighting.eddystoneEid != null) {
            return false;
        }
        return beaconData != null ? beaconData.equals(beaconSighting.beaconData)
                : beaconSighting.beaconData == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal sightings share a hash; two
        // sightings differing only in rssi give the same value.
        int result = macAddress.hashCode();
        result = 31 * result + (beaconName != null ? beaconName.hashCode() : 0);
        result = 31 * result + (beaconDescription != null ? beaconDescription.hashCode() : 0);
        result = 31 * result + (beaconData != null ? beaconData.hashCode() : 0);
        result = 31 * result + (eddystoneEid != null ? eddystoneEid.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in createFromParcel. writeValue records a
        // type tag ahead of the MAC, and writeSerializable lets a null timestamp round-trip as
        // null.
        dest.writeValue(macAddress);
        dest.writeInt(rssi);
        dest.writeInt(txPower);
        dest.writeString(beaconName);
        dest.writeString(beaconDescription);
        dest.writeString(beaconData);
        dest.writeSerializable(timestamp);
        // writeParcelable stores the class name before each nested object, so a null telemetry or
        // EID reads back as null.
        dest.writeParcelable(telemetry, flags);
        dest.writeParcelable(eddystoneEid, flags);
    }

    public static final Creator<BeaconSighting> CREATOR = new Creator<BeaconSighting>() {
        @Override
        public BeaconSighting createFromParcel(Parcel source) {
            // This class's loader is used to find Telemetry and EddystoneEid, which live in this
            // package.
            ClassLoader currentClassLoader = BeaconSighting.class.getClassLoader();
            // Java evaluates the constructor arguments left to right, which matches the write
            // order field by field.
            return new BeaconSighting(
                    (MacAddress) source.readValue(MacAddress.class.getClassLoader()),
                    source.readInt(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    (Long) source.readSerializable(),
                    (Telemetry) source.readParcelable(currentClassLoader),
                    (EddystoneEid) source.readParcelable(currentClassLoader));
        }

        @Override
        public BeaconSighting[] newArray(int size) {
            return new BeaconSighting[size];
        }
    };
}
