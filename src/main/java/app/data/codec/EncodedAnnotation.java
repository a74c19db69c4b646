/*
 * Builds an Encoded value at run time without a declared annotation, as MapEntryFields does for
 * tags 1 and 2.
 */
package app.data.codec;

import java.lang.annotation.Annotation;

/**
 * An {@link Encoded} property built at run time, to describe a field with.
 */
public final class EncodedAnnotation implements Encoded {
    public final int tag;
    public final EncodingPolicy policy;

    public EncodedAnnotation(int tag, EncodingPolicy policy) {
        this.tag = tag;
        this.policy = policy;
    }

    @Override
    public final int tag() {
        return tag;
    }

    @Override
    public final EncodingPolicy policy() {
        return policy;
    }

    /**
     * Reporting Encoded.class lets code that looks up properties by annotation type treat this
     * object as an Encoded annotation.
     */
    @Override
    public final Class<? extends Annotation> annotationType() {
        return Encoded.class;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Encoded)) {
            return false;
        }
        Encoded that = (Encoded) o;
        // Compares through the other side's accessors, so it also matches a declared Encoded
        // annotation with the same tag and policy.
        return tag == that.tag() && policy.equals(that.policy());
    }

    // As java.lang.annotation.Annotation specifies: the sum of 127 * name.hashCode() ^ value.hashCode().
    @Override
    public final int hashCode() {
        return ((127 * "tag".hashCode()) ^ tag) + ((127 * "policy".hashCode()) ^ policy.hashCode());
    }
}
