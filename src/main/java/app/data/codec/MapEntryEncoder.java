package app.data.codec;

import java.io.IOException;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * An encoder for {@link Map.Entry} that writes the key of the entry and the value of the entry
 * as two separate fields.
 */
public final class MapEntryEncoder implements ObjectEncoder {
    public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

    @Override
    public final void encode(Object entry, Object ctx)
            throws IOException {
        Map.Entry mapEntry = (Map.Entry) entry;
        ObjectEncoderContext ctx2 = (ObjectEncoderContext) ctx;
        // The key is added before the value. Each is passed to the context exactly as the entry
        // returns it.
        ctx2.add(MapEntryFields.KEY, mapEntry.getKey());
        ctx2.add(MapEntryFields.VALUE, mapEntry.getValue());
    }
}
