package app.util.text;

/**
 * Builds text like "Name{a=1, b=2}". Fields form a singly linked list behind a head entry that
 * holds no field, so appending needs no empty-list case. Duplicate names are kept.
 */
public final class ToStringHelper {
  public final String name;
  public FieldEntry head = new FieldEntry(null);
  public FieldEntry tail = head;
  public boolean omitNullValues = false;

  public ToStringHelper(String className, Placeholder unused) {
    // A null className is rejected at construction.
    if(className == null){
      throw new NullPointerException();
    }
    this.name = className;
  }


  public ToStringHelper addInt(String name, int value) {
    addField(name, String.valueOf(value));
    return this;
  }

  /**
   * Returns the class name followed by the added name/value pairs in braces.
   *
   * <p>After calling this method, you can keep adding more properties to later call toString()
   * again; the helper allows duplication of properties (multiple name/value pairs with the same
   * name can be added).
   */
  @Override
  public String toString() {
    // With omitNullValues set, null fields are skipped together with their separator. Example:
    // a=1, b=null, c=3 prints "Name{a=1, c=3}".
    boolean omitNullValuesSnapshot = omitNullValues;
    String nextSeparator = "";
    StringBuilder builder = new StringBuilder(32);
    builder.append(name).append('{');
    for (FieldEntry fieldEntry = head.next;
         fieldEntry != null;
         fieldEntry = fieldEntry.next) {
      Object value = fieldEntry.value;
      if (!omitNullValuesSnapshot || value != null) {
        builder.append(nextSeparator);
        nextSeparator = ", ";

        if (fieldEntry.name != null) {
          builder.append(fieldEntry.name).append('=');
        }
        builder.append(value);
      }
    }
    return builder.append('}').toString();
  }

  public final ToStringHelper addField(String fieldName, Object value) {
    FieldEntry fieldEntry = new FieldEntry(null);
    // The entry is linked before the name check. A null fieldName throws yet leaves the entry in
    // place, and toString then prints its value with no "name=".
    tail = tail.next = fieldEntry;
    fieldEntry.value = value;
    if(fieldName == null){
      throw new NullPointerException();
    }
    fieldEntry.name = fieldName;
    return this;
  }

  /** Holds the name/value pair of a single field. */
  public static final class FieldEntry {
    public String name;
    public Object value;
    public FieldEntry next;

    public FieldEntry(Placeholder unused) {}
  }
}
