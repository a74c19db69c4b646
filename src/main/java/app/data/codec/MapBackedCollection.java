/*
 * Presents one key's value collection in owner.map as a Collection and keeps the owner's size
 * counter in step through MapHolder. A key is removed from the map when its collection becomes
 * empty and is stored again when the collection gains elements. Before each operation,
 * refreshDelegate picks up a newer collection stored under the key. Nested views pass all map
 * bookkeeping up to their topmost ancestor.
 */
package app.data.codec;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class MapBackedCollection extends AbstractCollection {
    public final MapHolder owner;
    public final Object key;

    /**
     * This field is mutable because refreshDelegate can swap it for the collection currently
     * stored in the map.
     */
    public Collection delegate;
    public final MapBackedCollection parent;
    /**
     * Snapshot of the parent's delegate at construction; refreshDelegate compares against it to
     * detect that the parent switched collections.
     */
    public final Collection parentDelegate;

    public MapBackedCollection(MapHolder owner,  Object key, Collection delegate, MapBackedCollection parent) {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.parent = parent;
        this.parentDelegate = (parent == null) ? null : parent.delegate;
    }

    /**
     * If {@code delegate} is empty, removes its key from the map; a nested collection passes the
     * call on to its topmost ancestor. Call this method after any operation that might leave the
     * delegate empty.
     */
    public final void removeIfEmpty() {
        if (this.parent != null) {
            this.parent.removeIfEmpty();
        } else if (this.delegate.isEmpty()) {
            this.owner.map.remove(this.key);
        }
    }

    /**
     * A root whose delegate is empty reloads the collection under its key, because the key may
     * have been removed and then re-added with a new collection. A nested view instead checks that
     * its parent still uses the same collection it saw at construction.
     */
    public final void refreshDelegate() {
        if (this.parent != null) {
            this.parent.refreshDelegate();
            if (this.parent.delegate != this.parentDelegate) {
                throw new ConcurrentModificationException();
            }
        } else if (this.delegate.isEmpty()) {
            Collection newDelegate =  (Collection) this.owner.map.get(key);
            if (newDelegate != null) {
                this.delegate = newDelegate;
            }
        }
    }

    /**
     * Puts the root's delegate back under its key, which matters after removeIfEmpty has dropped
     * the key.
     */
    public final void storeDelegate() {
        if (this.parent != null) {
            this.parent.storeDelegate();
        } else {
            this.owner.map.put(this.key, this.delegate);
        }
    }

    @Override
    public final int size() {
        refreshDelegate();
        return this.delegate.size();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        refreshDelegate();
        return this.delegate.equals(object);
    }

    @Override
    public final int hashCode() {
        refreshDelegate();
        return this.delegate.hashCode();
    }

    @Override
    public final String toString() {
        refreshDelegate();
        return this.delegate.toString();
    }

    @Override
    public final Iterator iterator() {
        refreshDelegate();
        return new NestedCollectionIterator(this);
    }

    @Override
    public final boolean add(Object object) {

        refreshDelegate();
        // Emptiness is captured before the add, because only an empty-to-nonempty change needs the
        // key stored again.
        boolean wasEmpty = this.delegate.isEmpty();
        boolean changed = this.delegate.add(object);
        if (changed) {
            MapHolder.incrementSize(this.owner);
            if (wasEmpty) {
                storeDelegate();
            }
        }
        return changed;
    }

    @Override
    public final boolean remove(Object object) {
        refreshDelegate();
        boolean changed = this.delegate.remove(object);
        if (changed) {
            MapHolder.decrementSize(this.owner);
            removeIfEmpty();
        }
        return changed;
    }

    @Override
    public final boolean containsAll(Collection c) {
        refreshDelegate();
        return this.delegate.containsAll(c);
    }

    @Override
    public final boolean addAll(Collection c) {
        // An empty argument returns early, so an empty collection is neither refreshed nor stored.
        if (c.isEmpty()) {
            return false;
        }
        // size() also refreshes the delegate before addAll uses it.
        int oldSize = size();
        boolean changed = this.delegate.addAll(c);
        if (changed) {
            int newSize = this.delegate.size();
            // The delta is measured rather than taken from c.size(), so elements the delegate
            // rejected, such as duplicates in a set, are not counted.
            MapHolder.adjustSize(this.owner, newSize - oldSize);
            if (oldSize == 0) {
                storeDelegate();
            }
        }
        return changed;
    }

    @Override
    public final boolean removeAll(Collection c) {
        if (c.isEmpty()) {
            return false;
        }
        int oldSize = size();
        boolean changed = this.delegate.removeAll(c);
        if (changed) {
            int newSize = this.delegate.size();
            // The delta is negative here, so going from 5 elements to 3 adjusts the owner by -2.
            MapHolder.adjustSize(this.owner, newSize - oldSize);
            removeIfEmpty();
        }
        return changed;
    }

    @Override
    public final boolean retainAll(Collection c) {
        // A null argument throws NullPointerException before any change is made.
        if (c == null) {
            throw null;
        }
        int oldSize = size();
        boolean changed = this.delegate.retainAll(c);
        if (changed) {
            int newSize = this.delegate.size();
            MapHolder.adjustSize(this.owner, newSize - oldSize);
            removeIfEmpty();
        }
        return changed;
    }

    @Override
    public final void clear() {
        int oldSize = size();
        if (oldSize == 0) {
            return;
        }
        this.delegate.clear();
        // The counter drops by the full old size, for example by 4 when clearing four elements.
        MapHolder.decreaseSize(this.owner, oldSize);
        removeIfEmpty();
    }

    @Override
    public final boolean contains(Object object) {
        refreshDelegate();
        return this.delegate.contains(object);
    }

}
