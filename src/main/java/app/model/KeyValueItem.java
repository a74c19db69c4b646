/*
 * Holds one form item's fields; getLabel and getText both return label.
 */
package app.model;

public class KeyValueItem {
    public String name;
    public String kind;
    public Object value;
    public String id;
    public String label;
    public String hint;

    public String getLabel() {
        return label;
    }

    public String getText() {
        return label;
    }
}
