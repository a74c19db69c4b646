/*
 * Joins identity sightings with telemetry sightings that share a MAC address and orders the result
 * by signal strength, strongest first. Identity frames drive the output, so a device seen only
 * through telemetry produces no entry, and each output keeps the identity frame's rssi and fields.
 */
package app.beacon.parse;

import beacon.parcel.BeaconSighting;
import beacon.scan.FrameType;
import beacon.scan.FrameProvider;
import com.estimote.sdk.MacAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PacketSorter {
  /**
   * hasSeenDevices reads this set and is true once it holds any address.
   */
  public Set<String> seenAddresses = new HashSet<>();

  public boolean hasSeenDevices() {
    return !seenAddresses.isEmpty();
  }

  /* Merges each UID frame with the telemetry frame of the same device, strongest signal first */
  public List<BeaconSighting> parseFrames(FrameProvider frames) {
    List<BeaconSighting> beaconSightings = frames.getFrames(FrameType.EDDYSTONE_UID);
    List<BeaconSighting> telemetry = frames.getFrames(FrameType.EDDYSTONE_TELEMETRY);
    List<BeaconSighting> extendedBeacon = new ArrayList<>();

    for (BeaconSighting sighting1 : beaconSightings) {
      MacAddress address = sighting1.macAddress;

      BeaconSighting sighting2 = null;
      // Takes the first telemetry sighting with a matching address and ignores later ones for the
      // same device; if none matches, timestamp and telemetry stay null.
      for (BeaconSighting p : telemetry) {
        if (address.equals(p.macAddress)) {
          sighting2 = p;
          break;
        }
      }

      BeaconSighting sighting = new BeaconSighting(
          sighting1.macAddress,
          sighting1.txPower,
          sighting1.rssi,
          sighting1.beaconName,
          sighting1.beaconDescription,
          sighting1.beaconData,
          (sighting2 == null) ? null : sighting2.timestamp,
          (sighting2 == null) ? null : sighting2.telemetry,
          sighting1.eddystoneEid
      );
      extendedBeacon.add(sighting);
    }
    Collections.sort(extendedBeacon, byRssi);

    return extendedBeacon;
  }

  public static final Comparator<BeaconSighting> byRssi = new Comparator<BeaconSighting>() {
    @Override
    public int compare(BeaconSighting b1, BeaconSighting b2) {
      int rssi1 = b1.rssi;
      int rssi2 = b2.rssi;
      // The order is reversed, so rssi -50 sorts before -70, and equal values compare as 0.
      return rssi2 < rssi1 ? -1 : (rssi2 == rssi1 ? 0 : 1);
    }


  };
}
