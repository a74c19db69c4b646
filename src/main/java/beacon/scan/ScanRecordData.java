/*
 * Parses a raw BLE advertisement into a list of service UUIDs and a map of service data, keeping
 * the raw bytes alongside. fromBytes walks the structures, and addUuids and parseUuid decode each
 * UUID field. The 2- and 4-byte forms are expanded onto BASE_UUID, and getServiceData then looks
 * payloads up by those expanded UUIDs.
 */
package beacon.scan;

import android.os.ParcelUuid;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * The advertisement data of a BLE scan record: raw bytes, service UUIDs and service data
 */
public class ScanRecordData {

    public static final UUID BASE_UUID = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");

    public final byte[] bytes;
    public final List<ParcelUuid> serviceUuids;
    public final Map<ParcelUuid, byte[]> serviceData;

    public ScanRecordData(byte[] bytes, List<ParcelUuid> serviceUuids, Map<ParcelUuid, byte[]> serviceData) {
        this.bytes = bytes;
        this.serviceUuids = serviceUuids;
        this.serviceData = serviceData;
    }

    public byte[] getServiceData(ParcelUuid serviceUuid) {
        return serviceData.get(serviceUuid);
    }

    // Parses the AD structures (length, type, data) of an advertisement
    public static ScanRecordData fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        List<ParcelUuid> serviceUuids = new ArrayList<>();
        Map<ParcelUuid, byte[]> serviceData = new HashMap<>();
        int pos = 0;
        while (pos < bytes.length) {
            // The length byte counts the type byte plus the data. A zero length, or one that runs
            // past the array, ends parsing and keeps what was collected so far.
            int length = bytes[pos++] & 0xff;
            if (length == 0 || pos + length > bytes.length) {
                break;
            }
            int type = bytes[pos] & 0xff;
            int start = pos + 1;
            int dataLength = length - 1;
            // Paired type values share a UUID width of 2, 4 or 16 bytes. Type 0x16 takes its first
            // two data bytes as the map key and the rest as payload, and all other types are
            // skipped.
            switch (type) {
                case 0x02:
                case 0x03:
                    addUuids(bytes, start, dataLength, 2, serviceUuids);
                    break;
                case 0x04:
                case 0x05:
                    addUuids(bytes, start, dataLength, 4, serviceUuids);
                    break;
                case 0x06:
                case 0x07:
                    addUuids(bytes, start, dataLength, 16, serviceUuids);
                    break;
                case 0x16:
                    if (dataLength >= 2) {
                        ParcelUuid uuid = parseUuid(bytes, start, 2);
                        // A later entry for the same UUID overwrites an earlier one, and a
                        // structure with exactly two data bytes stores an empty payload.
                        serviceData.put(uuid, Arrays.copyOfRange(bytes, start + 2, start + dataLength));
                    }
                    break;
                default:
                    break;
            }
            // pos points at the type byte, so adding length lands on the next length byte. For
            // example, bytes 03 03 34 12 have length 3 at pos 1, and pos then becomes 4, the end
            // of the array.
            pos += length;
        }
        return new ScanRecordData(bytes, serviceUuids, serviceData);
    }

    private static void addUuids(byte[] bytes, int start, int dataLength, int uuidLength, List<ParcelUuid> uuids) {
        // Trailing bytes shorter than one UUID are ignored, so 5 data bytes at width 2 give two
        // UUIDs.
        for (int offset = start; offset + uuidLength <= start + dataLength; offset += uuidLength) {
            uuids.add(parseUuid(bytes, offset, uuidLength));
        }
    }

    // UUIDs are little endian; 16 and 32 bit ones are short forms of the Bluetooth base UUID
    private static ParcelUuid parseUuid(byte[] bytes, int offset, int uuidLength) {
        // A 16-byte UUID arrives low half first, so the first little-endian long read is the least
        // significant half.
        if (uuidLength == 16) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, 16).order(ByteOrder.LITTLE_ENDIAN);
            long leastSignificant = buffer.getLong();
            long mostSignificant = buffer.getLong();
            return new ParcelUuid(new UUID(mostSignificant, leastSignificant));
        }
        long shortUuid = 0;
        for (int i = uuidLength - 1; i >= 0; i--) {
            // Folding from the last byte to the first undoes little-endian order: bytes 0x34, 0x12
            // give 0x1234. That value is shifted into bits 32-63 and added to the base UUID's high
            // bits.
            shortUuid = (shortUuid << 8) | (bytes[offset + i] & 0xff);
        }
        return new ParcelUuid(new UUID(BASE_UUID.getMostSignificantBits() + (shortUuid << 32), BASE_UUID.getLeastSignificantBits()));
    }
}
