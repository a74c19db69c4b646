package app.data.codec;

import java.io.IOException;
import java.util.Map;

import d.h.d.o.d_2;
import d.h.d.o.e_2;

/**
 * An encoder for {@link Map.Entry} that writes the key of the entry and the value of the entry
 * as two separate fields.
 */
public final class MapEntryEncoder implements d_2 {
    public static final MapEntryEncoder INSTANCE = new MapEntryEncoder();

    @Override
    public final void a(Object entry, Object ctx)
            throws IOException {
        Map.Entry mapEntry = (Map.Entry) entry;
        e_2 ctx2 = (e_2) ctx;
        ctx2.a(MapEntryFields.KEY, mapEntry.getKey());
        ctx2.a(MapEntryFields.VALUE, mapEntry.getValue());
    }
}
