package app.data.codec;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * Iterator wrapper that checks to ensure that the collection has not changed before each access
 * of the iterator.
 */
public class NestedCollectionIterator implements Iterator {

    /**
     * The collection that created this iterator.
     */
    public final MapBackedCollection owner;

    /**
     * The collection delegate when this iterator was created.
     */
    public final Collection expected;

    /**
     * The wrapped iterator.
     */
    public final Iterator delegate;

    public NestedCollectionIterator(MapBackedCollection owner) {
        this.owner = owner;
        // The delegate as it was when iteration began. Any later replacement is treated as a
        // concurrent change.
        this.expected = owner.delegate;
        // List delegates get a list iterator; other collections get a plain iterator.
        this.delegate = (owner.delegate instanceof List)
                ? ((List) owner.delegate).listIterator()
                : owner.delegate.iterator();
    }

    public final void checkForComodification() {
        // The refresh runs first, so a replaced parent in a nested view also raises the exception.
        owner.refreshDelegate();
        if (owner.delegate != expected) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        checkForComodification();
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        checkForComodification();
        return delegate.next();
    }

    @Override
    public final void remove() {
        // The element is removed, the owner's count drops by one, and the key leaves the map if
        // that was the last element.
        delegate.remove();
        MapHolder.decrementSize(owner.owner);
        owner.removeIfEmpty();
    }

    /**
     * Uses the given iterator as is. The expected delegate is still taken from the owner at
     * construction.
     */
    public NestedCollectionIterator(MapBackedCollection owner, Iterator delegate) {
        this.owner = owner;
        this.expected = owner.delegate;
        this.delegate = delegate;
    }
}
