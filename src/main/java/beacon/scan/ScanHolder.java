/*
 * Mutable holder pairing a Handler with an Api18Compat result slot.
 */
package beacon.scan;

import android.os.Handler;

import beacon.compat.Api18Compat;

public class ScanHolder {

    public Handler handler;

    public Api18Compat result;

}
