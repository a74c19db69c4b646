package app.data.codec;

import java.util.Iterator;

/**
 * An iterator that does not support {@link #remove}.
 */
public abstract class IteratorView implements Iterator {

    /**
     * Final, so no subclass can enable removal through the iterator.
     */
    @Deprecated
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
