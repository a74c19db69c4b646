// Stand-in for the legacy Estimote SDK's com.estimote.sdk.internal.Preconditions (no registry serves it): Guava-style argument checks.
package com.estimote.sdk.internal;

public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
