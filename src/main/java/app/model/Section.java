/*
 * Groups Option entries under a title; the entries list starts empty.
 */
package app.model;

import java.util.ArrayList;

public class Section {

    public String title;
    public ArrayList<Option> entries;

    public Section() {
        entries = new ArrayList<>();
    }
}
