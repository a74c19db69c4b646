package app.data.codec;

import java.util.ListIterator;

/**
 * A list iterator that does not support {@link #remove}, {@link #add} or {@link #set}.
 */
public abstract class ImmutableListIterator extends IteratorView implements ListIterator {

    /**
     * Final and always throwing, so no subclass can make the list mutable; remove is blocked by
     * IteratorView.
     */
    @Deprecated
    @Override
    public final void add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void set(Object e) {
        throw new UnsupportedOperationException();
    }
}
