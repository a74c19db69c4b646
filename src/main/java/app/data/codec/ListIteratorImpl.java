/*
 * Walks an ImmutableList by index with a cursor between elements. next reads at the cursor and
 * then advances, and previous steps back and then reads.
 */
package app.data.codec;

import java.util.NoSuchElementException;

/**
 * List iterator over an {@link ImmutableList}, by index.
 */
public final class ListIteratorImpl extends ImmutableListIterator {
    public final ImmutableList list;
    /**
     * Cursor in 0..size; the starting index is the element the first next returns. At position 2,
     * next returns element 2 and moves to 3, then previous returns element 2 again.
     */
    public int position;

    public ListIteratorImpl(ImmutableList list, int index) {
        this.list = list;
        this.position = index;
    }

    @Override
    public final boolean hasNext() {
        return position < list.size();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(position++);
    }

    @Override
    public final int nextIndex() {
        return position;
    }

    @Override
    public final boolean hasPrevious() {
        return position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return list.get(--position);
    }

    @Override
    public final int previousIndex() {
        return position - 1;
    }
}
