/*
 * Plain holder for one choice's label, code, value, hint and payload.
 */
package app.model;

public class Option {
    public String label;
    public String code;
    public String value;
    public String hint;
    public Object payload;
}
