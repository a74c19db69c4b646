/*
 * Holds a named section of Tip entries, starting with an empty list ready for appending.
 */
package app.nav;

import app.model.Tip;

import java.util.ArrayList;

public class Section {
    public String name;
    public ArrayList<Tip> entries = new ArrayList<>();

    public Section() {
        // Do nothing
    }

    public Section(String name) {
        this.name = name;
    }
}
