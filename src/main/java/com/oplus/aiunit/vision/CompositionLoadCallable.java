/*
 * Loads an animation composition synchronously when called, so it can run on an executor thread.
 * Mode 0 reads it from the app's assets. Any other mode fetches it and stores a successful result
 * in the shared composition cache under the cache key. Either branch returns the loader's result
 * object.
 */
package com.oplus.aiunit.vision;

import android.content.Context;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationResult;
import com.oplus.anim.EffectiveCompositionFactory;
import com.oplus.anim.L;
import com.oplus.anim.model.EffectiveCompositionCache;

import java.util.concurrent.Callable;

public final class CompositionLoadCallable implements Callable {

    public final int mode;
    public final Context context;
    public final String fileName;
    public final String cacheKey;

    public CompositionLoadCallable(Context context, String fileName,
            String cacheKey, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.cacheKey = cacheKey;
    }

    @Override
    public Object call() {
        // Only the non-zero branch writes to EffectiveCompositionCache in this method.
        switch (mode) {
            case 0:
                return EffectiveCompositionFactory.fromAssetSync(context, fileName, cacheKey);
            default:
                {
                    // Fetch over the network and cache the loaded composition
                    EffectiveAnimationResult<EffectiveAnimationComposition> result = L.networkFetcher(context)
                            .fetchSync(context, fileName, cacheKey);
                    // A null cache key skips caching, and so does a fetch whose value is null. The
                    // result is still returned in both cases, so the caller receives the
                    // unsuccessful result as well.
                    if (cacheKey != null && result.getValue() != null) {
                        EffectiveCompositionCache.getInstance().put(cacheKey, result.getValue());
                    }
                    return result;
                }
        }
    }
}
