// Stand-in for the outside animation library's composition cache: an LruCache by cache key.
package com.oplus.anim.model;

import androidx.collection.LruCache;

import com.oplus.anim.EffectiveAnimationComposition;

public class EffectiveCompositionCache {
    private static final EffectiveCompositionCache INSTANCE = new EffectiveCompositionCache();
    private final LruCache<String, EffectiveAnimationComposition> cache = new LruCache<>(20);

    public static EffectiveCompositionCache getInstance() {
        return INSTANCE;
    }

    public EffectiveAnimationComposition get(String cacheKey) {
        return cacheKey == null ? null : cache.get(cacheKey);
    }

    public void put(String cacheKey, EffectiveAnimationComposition composition) {
        if (cacheKey != null && composition != null) {
            cache.put(cacheKey, composition);
        }
    }
}
