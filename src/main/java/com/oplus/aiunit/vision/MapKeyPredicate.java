package com.oplus.aiunit.vision;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Tests a key of the captured map. Kind 3 (MediaSyncManager.executeFilePathSync, path to scanned
 * uri) matches a path whose scan gave no uri, so only the synced paths are left.
 */
public final class MapKeyPredicate implements Predicate {
    public final Map map;
    public final int kind;

    public MapKeyPredicate(Map map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object key) {
        return this.map.get(key) == null;
    }
}
