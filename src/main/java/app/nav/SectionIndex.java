/*
 * Addresses a row in a sectioned list as a section number plus an item number, where item -1 marks
 * the section's header row. equals compares both numbers, and toString prints SectionIndex[2] for
 * a header and SectionIndex[2,5] for an item.
 */
package app.nav;

public class SectionIndex {
    public int section;
    public int item;

    public SectionIndex(int section) {
        this.section = section;
        this.item = -1;
    }

    public SectionIndex(int section, int item) {
        this.section = section;
        this.item = item;
    }

    public boolean hasItem() {
        return item != -1;
    }

    public boolean isHeader() {
        return item == -1;
    }

    @Override
    public boolean equals(Object si) {
        if(this == si) return true;
        else if(!(si instanceof SectionIndex)) return false;

        SectionIndex other = (SectionIndex) si;

        return !(section != other.section || item != other.item);
    }

    @Override
    public String toString() {
        String string = "SectionIndex[";

        if(item == -1) {
            string += section + "]";
        } else
            string += section + "," + item + "]";

        return string;
    }
}
