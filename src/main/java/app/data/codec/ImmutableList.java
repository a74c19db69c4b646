/*
 * Provides a read-only, index-based List whose subclasses supply size() and get(i), and every
 * other method here is built from those two calls. The factories return the shared
 * ArrayImmutableList.EMPTY for zero elements, and subList creates no new object when the range is
 * the whole list or empty. Iteration goes through ListIteratorImpl over this list, and all empty
 * lists share one EMPTY iterator. Every mutator throws, while equals and hashCode follow the List
 * contract, so an instance compares equal to any other List type with the same elements.
 */
package app.data.codec;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import java.util.Objects;

/**
 * Immutable implementation of List.
 */
public abstract class ImmutableList
        extends BaseImmutableCollection
        implements List, RandomAccess {
    /**
     * Returns the given range; this list itself when the range covers the whole list.
     */
    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        // The bounds match List.subList: 0 <= fromIndex <= toIndex <= size, so fromIndex ==
        // toIndex is a valid empty range.
        if (fromIndex < 0 || toIndex < fromIndex || toIndex > size()) throw new IndexOutOfBoundsException("fromIndex " + fromIndex + ", toIndex " + toIndex + ", size " + size());
        int length = toIndex - fromIndex;
        // For a list of size 5, subList(0, 5) returns this, subList(2, 2) returns the shared empty
        // list, and subList(1, 3) returns a view with offset 1 and length 2.
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return ArrayImmutableList.EMPTY;
        }
        return new SubImmutableList(this, fromIndex, length);
    }

    /**
     * Returns an immutable list over all elements of the given array.
     */
    public static ImmutableList fromArray(Object[] array) {
        return wrapArray(array, array.length);
    }

    /**
     * Returns an immutable list over the first {@code size} elements of the given array; a size of
     * zero gives the shared empty list.
     */
    public static ImmutableList wrapArray(Object[] array, int size) {
        if (size == 0) {
            return ArrayImmutableList.EMPTY;
        }
        return new ArrayImmutableList(array, size);
    }

    /**
     * Copies into an array with a base offset.
     * @param array to copy into.
     * @param offset to start.
     */
    @Override
    public int copyInto(Object[] array, int offset) {
        int size = size();
        for (int i = 0; i < size; i++) {
            // The caller must leave room for size() slots starting at offset, or this write throws
            // ArrayIndexOutOfBoundsException partway through. The result is the next free index:
            // with offset 3 and two elements, slots 3 and 4 are filled and 5 is returned.
            array[offset + i] = get(i);
        }
        return offset + size;
    }

    /**
     * Builds a two-element list and rejects a null in either slot with a NullPointerException
     * whose message names that slot's index.
     */
    public static ImmutableList pairOf(Object val1, Object val2) {
        Object[] array = new Object[2];
        array[0] = val1;
        array[1] = val2;
        for (int i = 0; i < 2; i++) {
            Object e = array[i];
            if (e == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return wrapArray(array, 2);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final ImmutableListIterator listIterator(int index) {
        int size = size();
        // An index equal to size is allowed and places the cursor after the last element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(index < 0 ? "index (" + index + ") must not be negative" : "index (" + index + ") must not be greater than size (" + size + ")");
        }
        // All empty lists share the single EMPTY iterator, so for an empty list only index 0 gets
        // this far.
        if (isEmpty()) {
            return EMPTY;
        }
        return new ListIteratorImpl(this, index);
    }

    @Override
    public final Iterator iterator() {
        return listIterator();
    }

    @Override
    public final IteratorView iteratorView() {
        return listIterator(0);
    }

    @Override
    public final int indexOf(Object o) {
        // A null argument is never found, so indexOf, lastIndexOf and contains give -1 or false
        // for it.
        if (o != null) {
            int size = size();
            for (int i = 0; i < size; i++) {
                if (o.equals(get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public final boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o != null) {
            for (int i = size() - 1; i >= 0; i--) {
                if (o.equals(get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * This method and the three mutators below always throw UnsupportedOperationException.
     */
    @Deprecated
    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean addAll(int index, Collection newElements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof List)) {
            return false;
        }
        List that = (List) object;
        int size = size();
        if (size != that.size()) {
            return false;
        }
        // Indexed comparison is used only when the other list offers cheap get(i); otherwise both
        // lists are walked with iterators.
        if (that instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!Objects.equals(get(i), that.get(i))) {
                    return false;
                }
            }
            return true;
        }

        Iterator otherItr = that.iterator();
        for (Object element : this) {
            if (!otherItr.hasNext() || !Objects.equals(element, otherItr.next())) {
                return false;
            }
        }
        // This rejects another list that yields more elements than its reported size.
        return !otherItr.hasNext();
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hashCode = 1;
        for (int i = 0; i < size; i++) {
            // This follows the List.hashCode formula, so [a, b] gives 31 * (31 + a.hashCode()) +
            // b.hashCode().
            hashCode = 31 * hashCode + get(i).hashCode();
        }
        return hashCode;
    }

    /**
     * Shared iterator over the empty list at position 0, which listIterator returns for every
     * empty list.
     */
    public static final ImmutableListIterator EMPTY =
            new ListIteratorImpl(ArrayImmutableList.EMPTY, 0);
}
