/*
 * Empty class marked as targeting API level 18 (Jelly Bean MR2).
 */
package beacon.compat;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class Api18Compat {
}
