/*
 * Encodes EncodedEvent objects through the Firebase encoders API. When the class loads, its static
 * block builds three field descriptors named options, eventType and errorCode, tagged 1, 2 and 3,
 * each with the default EncodingPolicy. The encode method casts its two arguments to the event and
 * the encoder context.
 */
package app.data.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder for {@link EncodedEvent}; its field descriptors are built when the class is loaded.
 */
public final class MapEventEncoder implements ObjectEncoder {
    /**
     * This single shared instance is used because the encoder holds no per-call state.
     */
    public static final MapEventEncoder INSTANCE = new MapEventEncoder();

    static {
        EncodingPolicy optionsPolicy = EncodingPolicy.DEFAULT;
        // Each EncodedAnnotation pairs a field tag with an encoding policy and is attached to its
        // descriptor as a property.
        Annotation optionsProperty = new EncodedAnnotation(1, optionsPolicy);
        FieldDescriptor.builder("options").withProperty(optionsProperty).build();
        EncodingPolicy eventTypePolicy = EncodingPolicy.DEFAULT;
        Annotation eventTypeProperty = new EncodedAnnotation(2, eventTypePolicy);
        FieldDescriptor.builder("eventType").withProperty(eventTypeProperty).build();
        EncodingPolicy errorCodePolicy = EncodingPolicy.DEFAULT;
        Annotation errorCodeProperty = new EncodedAnnotation(3, errorCodePolicy);
        FieldDescriptor.builder("errorCode").withProperty(errorCodeProperty).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // An argument of the wrong type fails at this cast with ClassCastException.
        EncodedEvent event = (EncodedEvent) obj;
        ObjectEncoderContext ctx = (ObjectEncoderContext) obj2;
        // Nothing is written; encoding always fails here.
        throw null;
    }
}
