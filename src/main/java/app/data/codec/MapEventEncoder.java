package app.data.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;

import d.b.b.a.a_2;
import d.h.d.o.c_2;
import d.h.d.o.d_2;
import d.h.d.o.e_2;

/**
 * Encoder for {@link EncodedEvent}; its field descriptors are built when the class is loaded.
 */
public final class MapEventEncoder implements d_2 {
    public static final MapEventEncoder INSTANCE = new MapEventEncoder();

    static {
        EncodingPolicy optionsPolicy = EncodingPolicy.DEFAULT;
        Annotation optionsProperty = new EncodedAnnotation(1, optionsPolicy);
        HashMap optionsMap = new HashMap<>();
        optionsMap.put(optionsProperty.annotationType(), optionsProperty);
        new c_2("options", optionsMap == null ? Collections.emptyMap() : a_2.a(optionsMap));
        EncodingPolicy eventTypePolicy = EncodingPolicy.DEFAULT;
        Annotation eventTypeProperty = new EncodedAnnotation(2, eventTypePolicy);
        HashMap eventTypeMap = new HashMap<>();
        eventTypeMap.put(eventTypeProperty.annotationType(), eventTypeProperty);
        new c_2("eventType", eventTypeMap == null ? Collections.emptyMap() : a_2.a(eventTypeMap));
        EncodingPolicy errorCodePolicy = EncodingPolicy.DEFAULT;
        Annotation errorCodeProperty = new EncodedAnnotation(3, errorCodePolicy);
        HashMap errorCodeMap = new HashMap<>();
        errorCodeMap.put(errorCodeProperty.annotationType(), errorCodeProperty);
        new c_2("errorCode", errorCodeMap == null ? Collections.emptyMap() : a_2.a(errorCodeMap));
    }

    @Override
    public final void a(Object obj, Object obj2) {
        EncodedEvent event = (EncodedEvent) obj;
        e_2 ctx = (e_2) obj2;
        // Nothing is written; encoding always fails here.
        throw null;
    }
}
