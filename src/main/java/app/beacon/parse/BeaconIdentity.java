/*
 * Holds one beacon's address, transmit power, signal strength and region bytes in final fields,
 * with equality keyed only on address and region so that repeated readings of one beacon compare
 * equal.
 */
package app.beacon.parse;

import com.estimote.sdk.MacAddress;
import okio.ByteString;

public class BeaconIdentity {

  public final MacAddress address;
  public final int txPower;
  public final int rssi;
  public final ByteString region;

  public BeaconIdentity(MacAddress address,
                        int txPower,
                        int rssi,
                        ByteString region) {
    this.address = address;
    this.txPower = txPower;
    this.rssi = rssi;
    this.region = region;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || BeaconIdentity.class != o.getClass()) return false;

    BeaconIdentity that = (BeaconIdentity) o;

    // txPower and rssi are not compared, so two readings with different signal strength are still
    // equal; region is compared by its hex text, and two null regions match.
    if (address != null ? !address.equals(that.address) : that.address != null) return false;
    return region != null
        ? that.region != null && region.hex().equals(that.region.hex())
        : that.region == null;

  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal objects get equal hash codes.
    int result = address != null ? address.hashCode() : 0;
     result = 31 * result + (region != null ? region.hex().hashCode() : 0);
    return result;
  }
}
