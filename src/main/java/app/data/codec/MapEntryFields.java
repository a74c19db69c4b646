package app.data.codec;

import com.google.firebase.encoders.FieldDescriptor;

/**
 * Field descriptors of a map entry: the key is field 1, the value field 2.
 */
public final class MapEntryFields {
    /**
     * Field numbers 1 and 2 are part of the encoded form of every entry, so changing them changes
     * what readers see.
     */
    public static final FieldDescriptor KEY =
            FieldDescriptor.builder("key").withProperty(new EncodedAnnotation(1, EncodingPolicy.DEFAULT)).build();
    public static final FieldDescriptor VALUE =
            FieldDescriptor.builder("value").withProperty(new EncodedAnnotation(2, EncodingPolicy.DEFAULT)).build();
}
