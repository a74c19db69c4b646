package app.beacon.parse;

import app.sdk.core.MacAddress;
import app.sdk.core.bluetooth.data.bytes.ByteString;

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

    if (address != null ? !address.equals(that.address) : that.address != null) return false;
    return region != null
        ? that.region != null && region.asString().equals(that.region.asString())
        : that.region == null;

  }

  @Override
  public int hashCode() {
    int result = address != null ? address.hashCode() : 0;
     result = 31 * result + (region != null ? region.asString().hashCode() : 0);
    return result;
  }
}
