package app.data.codec;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Field property of an encoded message: the field's tag and how its integers are written.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Encoded {
    /**
     * Retained at run time, so it can be read from fields by reflection.
     */
    int tag();

    EncodingPolicy policy();
}
