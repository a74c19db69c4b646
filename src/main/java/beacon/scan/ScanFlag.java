package beacon.scan;

import android.content.Context;

/*
 * Switches that turn off scanner features on devices where they misbehave;
 * each one is off unless set in the "beacon_scan_flags" preferences
 */
public enum ScanFlag {
    DISABLE_BATCH_SCANNING,
    DISABLE_HARDWARE_FILTERING;

    /**
     * Reads the preference on every call, so a change takes effect without restart; a missing key
     * counts as off.
     */
    public boolean isEnabled(Context context) {
        return context.getSharedPreferences("beacon_scan_flags", Context.MODE_PRIVATE).getBoolean(name(), false);
    }
}
