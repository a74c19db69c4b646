package app.data.codec;

import java.util.AbstractCollection;

/**
 * Base of the immutable collections: their iterators do not remove, so neither do they.
 */
public abstract class BaseImmutableCollection extends AbstractCollection {

    /**
     * An iterator over the elements that does not support removal.
     */
    public abstract IteratorView iteratorView();

    /**
     * Copies the elements into an array from the given offset.
     * @return the offset after the last element copied.
     */
    public abstract int copyInto(Object[] array, int offset);
}
