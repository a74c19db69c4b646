/*
 * Connects a d_2 owner with a b_2 it creates itself. a(Bundle) must run while the owner's
 * lifecycle is still INITIALIZED; it adds a Recreator and a SavedStateRegistry$1 observer and
 * loads the nested saved bundle. b(Bundle) forwards saving to b_4.a.
 */
package b.z;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry$1;

import b.t.h_2;
import b.t.m;

public final class c_2 {
    public final d_2 a;
    public final b_2 b_4;

    public c_2(d_2 a) {
        this.a = a;
        b_4 = new b_2();
    }

    public void a(Bundle bundle) {
        h_2 lifecycle = a.getLifecycle();
        if (((m) lifecycle).b_4 != h_2.b_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(a));
        b_2 b_4 = this.b_4;
        if (b_4.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        if (bundle != null) {
            b_4.b = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(b_4));
        // Marks the restore as done, so a later call to a throws, either at the lifecycle check or
        // at the b_4.c check.
        b_4.c = true;
    }

    public void b(Bundle bundle) {
        b_4.a(bundle);
    }
}
