/*
 * Extends l, whose getLifecycle c_2 calls, and adds access to a b_2.
 */
package b.z;

import b.t.l;

public interface d_2 extends l {
    b_2 getSavedStateRegistry();
}
