/*
 * A BiConsumer that adds a map entry to a Guava immutable map builder, shared as one instance for
 * maps and one for bimaps.
 */
package com.oplus.aiunit.vision;

import com.google.auto.common.MoreStreams;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.BiConsumer;

public final class MapEntryCollector implements BiConsumer {
    public static final MapEntryCollector MAP_COLLECTOR = new MapEntryCollector(0);
    public static final MapEntryCollector BI_MAP_COLLECTOR = new MapEntryCollector(1);
    public final int kind; // 0 for ImmutableMap builders, 1 for ImmutableBiMap builders.

    public MapEntryCollector(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        // Kind 0 passes the builder and entry to MoreStreams.e. Any other kind treats the builder
        // as an ImmutableBiMap.Builder for MoreStreams.c. A builder of the wrong type fails with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                MoreStreams.e((ImmutableMap.Builder) obj, (Map.Entry) obj2);
                return;
            default:
                MoreStreams.c((ImmutableBiMap.Builder) obj, (Map.Entry) obj2);
                return;
        }
    }
}
