/*
 * Backs an ImmutableList with an array of which only the first size slots count, so a larger array
 * can be shared without trimming.
 */
package app.data.codec;

/**
 * Immutable list over the first {@code size} elements of an array.
 */
public final class ArrayImmutableList extends ImmutableList {
    /**
     * Shared empty list: with size 0 any get throws.
     */
    public static final ImmutableList EMPTY = new ArrayImmutableList(new Object[0], 0);

    public final transient Object[] array;
    public final transient int size;

    public ArrayImmutableList(Object[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public final int size() {
        return size;
    }

    @Override
    public final Object get(int index) {
        // Bounds are checked against size, not the array length.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
        return array[index];
    }
}
