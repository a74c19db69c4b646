/*
 * Shows length elements of parent starting at offset, without copying, by mapping index i to
 * parent index i + offset.
 */
package app.data.codec;

/**
 * View of a range of another {@link ImmutableList}.
 */
public final class SubImmutableList extends ImmutableList {
    public final transient ImmutableList parent;
    public final transient int offset;
    public final transient int length;

    public SubImmutableList(ImmutableList parent, int offset, int length) {
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int size() {
        return length;
    }

    @Override
    public final Object get(int index) {
        // Checked against length, not the parent's size. With offset 3 and length 2, get(1) reads
        // parent.get(4), while get(2) throws even if the parent has that element.
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + length + ")");
        }
        return parent.get(index + offset);
    }
}
