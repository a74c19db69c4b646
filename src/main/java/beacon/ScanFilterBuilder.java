/*
 * Turns the frame types of a ScanFilterSet into Android BLE ScanFilter objects. All Eddystone
 * types share a single filter from EddystoneParser, and iBeacon gets a manufacturer-data filter
 * keyed on Apple's company id.
 */
package beacon;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanFilter;
import android.os.Build;

import app.beacon.parse.EddystoneParser;
import beacon.filter.ScanFilterSet;
import beacon.scan.FrameType;

import java.util.ArrayList;
import java.util.List;

/*
 * Builds the hardware scan filters for a filter set
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScanFilterBuilder {

    // Apple company id and the iBeacon type/length prefix of its manufacturer data
    public static final int APPLE_COMPANY_ID = 0x004C;
    /**
     * A mask byte of 0xff requires an exact match, so only manufacturer data that starts with both
     * prefix bytes passes.
     */
    public static final byte[] IBEACON_PREFIX = {0x02, 0x15};
    public static final byte[] IBEACON_PREFIX_MASK = {(byte) 0xff, (byte) 0xff};

    public static List<ScanFilter> buildFilters(ScanFilterSet filterSet) {
        List<ScanFilter> filters = new ArrayList<>();
        boolean eddystone = false;
        for (FrameType type : filterSet.frameTypes) {
            switch (type) {
                case EDDYSTONE_UID:
                case EDDYSTONE_URL:
                case EDDYSTONE_TELEMETRY:
                case EDDYSTONE_EID:
                    // The flag means any mix of the four Eddystone types adds one filter. Types
                    // without a case add nothing, and an empty set gives an empty list.
                    if (!eddystone) {
                        filters.add(EddystoneParser.createScanFilter());
                        eddystone = true;
                    }
                    break;
                case IBEACON:
                    filters.add(new ScanFilter.Builder()
                            .setManufacturerData(APPLE_COMPANY_ID, IBEACON_PREFIX, IBEACON_PREFIX_MASK)
                            .build());
                    break;
                default:
                    break;
            }
        }
        return filters;
    }
}
