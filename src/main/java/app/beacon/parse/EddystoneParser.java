/*
 * Turns a BLE scan record into a BeaconSighting for one of three frame kinds: identity, URL or
 * telemetry. The kind is chosen from the high nibble of the first service-data byte, or for
 * telemetry from byte 11 of the raw record. matchesService gates parseFrame, which then reads
 * fixed offsets: service data for transmit power and URL text, and raw record bytes for identity
 * and telemetry fields. createScanFilter gives a platform scan filter on the same service UUID,
 * and the two static maps expand the one-byte codes in URL frames.
 */
package app.beacon.parse;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.os.ParcelUuid;

import beacon.parcel.BeaconSighting;
import beacon.parcel.Telemetry;
import com.estimote.sdk.MacAddress;
import beacon.scan.ScanRecordData;
import okio.ByteString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EddystoneParser {
  public static final ParcelUuid serviceUuid =
      new ParcelUuid(UUID.fromString("0000feaa-0000-1000-8000-00805f9b34fb"));

  /**
   * Keys are single code bytes, and a URL byte found here is replaced by its text, so 0x07 becomes
   * ".com". Every byte from 0x00 to 0x0d is covered.
   */
  public static final Map<Byte, String> urlSuffixes;
  /**
   * Looked up by the low nibble of service-data byte 2 in a URL frame; only codes 0x00 to 0x03 are
   * present.
   */
  public static final Map<Byte, String> urlPrefixes;

  static {
    Map<Byte, String> temp = new HashMap<>();
    temp.put((byte) 0x00, ".com/");
    temp.put((byte) 0x01, ".org/");
    temp.put((byte) 0x02, ".edu/");
    temp.put((byte) 0x03, ".net/");
    temp.put((byte) 0x04, ".info/");
    temp.put((byte) 0x05, ".biz/");
    temp.put((byte) 0x06, ".gov/");
    temp.put((byte) 0x07, ".com");
    temp.put((byte) 0x08, ".org");
    temp.put((byte) 0x09, ".edu");
    temp.put((byte) 0x0a, ".net");
    temp.put((byte) 0x0b, ".info");
    temp.put((byte) 0x0c, ".biz");
    temp.put((byte) 0x0d, ".gov");
    urlSuffixes = Collections.unmodifiableMap(temp);

    Map<Byte, String> temp1 = new HashMap<>();
    temp1.put((byte) 0x00, "http://www.");
    temp1.put((byte) 0x01, "https://www.");
    temp1.put((byte) 0x02, "http://");
    temp1.put((byte) 0x03, "https://");
    urlPrefixes = Collections.unmodifiableMap(temp1);
  }

  @TargetApi(21)
  public static ScanFilter createScanFilter() {
    ScanFilter.Builder builder = new ScanFilter.Builder();
    builder.setServiceUuid(serviceUuid);
    ScanFilter filter = builder.build();
    return filter;
  }

  /**
   * Reads big-endian, so bytes 00 00 01 00 at pos give 256, and a first byte with its top bit set
   * gives a negative int. pos+3 must lie inside the array.
   */
  public static int readInt32(byte[] bytes, int pos) {
    return ((bytes[pos++] & 0xff) << 24) + ((bytes[pos++] & 0xff) << 16) +
        ((bytes[pos++] & 0xff) << 8) + (bytes[pos++] & 0xff);
  }

  /**
   * Reads big-endian and unsigned, so the result is always 0 to 65535; bytes 01 02 give 258.
   */
  public static int readUint16(byte[] bytes, int pos) {
    return ((bytes[pos++] & 0xff) << 8) + (bytes[pos++] & 0xff);
  }

  /*
   * Parse the beacon frame into a beacon sighting;
   * null if it is not an Eddystone UID, URL or telemetry frame
   */
  public static BeaconSighting parseFrame(BluetoothDevice device, int rssi,
                                          ScanRecordData record, long timestamp) {
    /* First, let's check if that's really an Eddystone frame */
    if (!matchesService(record)) {
      return null;
    }

    /* Fetch the tx power from the service uuid byte array */
    if (record.getServiceData(serviceUuid).length < 2) {
      return null;
    }
    // The second service-data byte, kept as a signed byte.
    byte txPower = record.getServiceData(serviceUuid)[1];

    /* UID (0x00-type frames) */
    if ((record.getServiceData(serviceUuid) != null) &&
        ((record.getServiceData(serviceUuid)[0] & 0xf0) == 0)) {
      // 29 bytes cover the 10-byte namespace at offset 13 and the 6-byte instance at offset 23,
      // whose last byte is index 28.
      if (record.bytes == null || record.bytes.length < 29) {
        return null;
      }
      MacAddress address = MacAddress.fromString(device.getAddress());
      String namespace = ByteString.of(record.bytes, 13, 10).hex();
      String instance = ByteString.of(record.bytes, 23, 6).hex();

      return new BeaconSighting(address, txPower, rssi, namespace, instance, null, null, null, null);
    }
    /* URL (0x10-type frames) */
    if ((record.getServiceData(serviceUuid) != null) &&
        ((record.getServiceData(serviceUuid)[0] & 0xf0) == 0x10)) {
      MacAddress address = MacAddress.fromString(device.getAddress());
      StringBuilder url = new StringBuilder();

      if (record.getServiceData(serviceUuid).length < 3) {
        url.append("");
      } else {
        /* Full reconstruct of the url with suffixes */
        byte urlCodePrefix = (byte) ((record.getServiceData(serviceUuid)[2]) & 0x0f);
        String proto = urlPrefixes.get(urlCodePrefix);
        if (proto != null) {
          url.append(proto);
        } else {
          url.append("http://");
        }
        byte[] urlBytes = record.getServiceData(serviceUuid);
        StringBuilder urlRest = new StringBuilder();
        for (int i = 3; i < urlBytes.length; i++) {
          String suffix = urlSuffixes.get(urlBytes[i]);
          if (suffix != null) {
            urlRest.append(suffix);
          } else {
            urlRest.append((char) urlBytes[i]);
          }
        }
        url.append(urlRest.toString());
      }

      return new BeaconSighting(address, txPower, rssi, null, null, url.toString(), null, null, null);
    }
    /* Telemetry (0x20-type frames) */
    if ((record.bytes != null) && (record.bytes.length >= 25) &&
        ((record.bytes[11] & 0xf0) == 0x20)) {
      MacAddress address = MacAddress.fromString(device.getAddress());
      int batteryMillivolts = readUint16(record.bytes, 13);

      int temperatureInt = readUint16(record.bytes, 15);
      if ((temperatureInt & 0x8000) != 0) {
        /* "It is a signed int. Negative value is defined as 2's complement." */
        temperatureInt = -1 * (0x8000 - (temperatureInt & 0x7fff));
      }
      // The value is fixed point with 8 fractional bits: 0xFF80 becomes -128 above, and -128 /
      // 256.0 gives -0.5.
      double temperature = temperatureInt / 256.0;

      long pduCount = readInt32(record.bytes, 17);
      // The raw count is scaled by 100, so 5 gives 500; the long multiply keeps the product out of
      // int range limits.
      long uptime = 100L * readInt32(record.bytes, 21);

      Telemetry telemetry = new Telemetry(
          batteryMillivolts,
          temperature,
          pduCount,
          uptime
      );

      // Telemetry sightings carry 0 as transmit power and the scan timestamp, with no identity or
      // URL fields.
      return new BeaconSighting(
          address,
          0,
          rssi,
          null,
          null,
          null,
          timestamp,
          telemetry,
          null
      );
    }

    return null;
  }

  /**
   * A null record, no UUID list, an absent UUID, or null or empty service data each give false;
   * parseFrame relies on this before it indexes the service data.
   */
  public static boolean matchesService(ScanRecordData record) {
    return (record != null) &&
        (record.serviceUuids != null) &&
        (record.serviceUuids.contains(serviceUuid)) &&
        (record.getServiceData(serviceUuid) != null) &&
        (record.getServiceData(serviceUuid).length > 0);
  }

}
