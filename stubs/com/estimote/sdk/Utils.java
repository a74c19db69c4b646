// Stand-in for the legacy Estimote SDK's com.estimote.sdk.Utils (no registry serves it): the distance estimate from RSSI and measured power.
package com.estimote.sdk;

public class Utils {

    /** Estimated distance to the beacon in meters (-1 when the RSSI is unknown). */
    public static double computeAccuracy(Beacon beacon) {
        if (beacon.getRssi() == 0) {
            return -1.0;
        }
        double ratio = beacon.getRssi() / (double) beacon.getMeasuredPower();
        double rssiCorrection = 0.96 + Math.pow(Math.abs(beacon.getRssi()), 3.0) % 10.0 / 150.0;
        if (ratio <= 1.0) {
            return Math.pow(ratio, 9.98) * rssiCorrection;
        }
        return (0.103 + 0.89978 * Math.pow(ratio, 7.71)) * rssiCorrection;
    }
}
