/*
 * Beacon protocol types, each mapped to a lowercase wire name used both for parsing and for
 * printing.
 */
package beacon.model;

import com.estimote.sdk.internal.Preconditions;

/*
protocol 的种类
 */
public enum BeaconType {
    TYPE_UNSPECIFIED("type_unspecified"),
    EDDYSTONE("eddystone"),
    IBEACON("ibeacon"),
    ALTBEACON("altbeacon"),
    EDDYSTONE_EID("eddystone_eid");

    public final String wireName;

    BeaconType(String wireName) {
        this.wireName = wireName;
    }

    // 通过名称获取实例, 找不到时返回 TYPE_UNSPECIFIED
    public static BeaconType fromString(String typeString) {
        // Null is rejected here before it can reach equals.
        Preconditions.checkNotNull(typeString, "typeString == null");
        for (BeaconType type : values()) {
            // The match is exact and case-sensitive, so "iBeacon" finds nothing and falls through
            // to TYPE_UNSPECIFIED.
            if (typeString.equals(type.wireName)) {
                return type;
            }
        }
        return TYPE_UNSPECIFIED;
    }

    @Override
    public String toString() {
        return wireName;
    }
}
